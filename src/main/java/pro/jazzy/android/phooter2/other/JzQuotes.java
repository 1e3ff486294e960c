/*
 * Holds a fixed list of travel quotes, each stored as its text and author joined by '@'. It hands
 * out either the whole list or one entry chosen at random and split into those two parts. The only
 * state is the static array and one shared Random, so all callers draw from the same sequence.
 */
package pro.jazzy.android.phooter2.other;

import java.util.Random;

public class JzQuotes {

	/**
	 * Shared by every getQuote call; it is created without a seed, so picks differ from one run to
	 * the next.
	 */
	private static Random random = new Random();
	/**
	 * Each entry must hold exactly one '@' between text and author: with none, getQuote returns
	 * one element and a caller reading index 1 fails, and an extra '@' cuts the text short. Some
	 * entries use curly apostrophes and a dash outside ASCII, so the source must be compiled as
	 * UTF-8 to keep them as written.
	 */
	private static String[] Quotes = {
			"Travel is fatal to prejudice, bigotry, and narrow-mindedness.@Mark Twain",
			"The world is a book and those who do not travel read only one page.@St. Augustine",
			"There are no foreign lands. It is the traveler only who is foreign.@Robert Louis Stevenson",
			"The use of traveling is to regulate imagination by reality, and instead of thinking how things may be, to see them as they are.@Samuel Johnson",
			"He who does not travel does not know the value of men.@Moorish Proverb",
			"People travel to faraway places to watch, in fascination, the kind of people they ignore at home.@Dagobert D. Runes",
			"A journey is like marriage. The certain way to be wrong is to think you control it.@John Steinbeck",
			"No one realizes how beautiful it is to travel until he comes home and rests his head on his old, familiar pillow.@Lin Yutang",
			"For my part, I travel not to go anywhere, but to go. I travel for travel’s sake. The great affair is to move.@Robert Louis Stevenson",
			"One’s destination is never a place, but a new way of seeing things.@Henry Miller",
			"A traveler without observation is a bird without wings.@Moslih Eddin Saadi",
			"To awaken quite alone in a strange town is one of the pleasantest sensations in the world.@Freya Stark",
			"Travel is more than the seeing of sights; it is a change that goes on, deep and permanent, in the ideas of living.@Miriam Beard",
			"All journeys have secret destinations of which the traveler is unaware.@Martin Buber",
			"Tourists don’t know where they’ve been, travelers don’t know where they’re going.@Paul Theroux",
			"Do not follow where the path may lead. Go instead where there is no path and leave a trail.@Ralph Waldo Emerson",
			"Two roads diverged in a wood and I – I took the one less traveled by.@Robert Frost",
			"A journey of a thousand miles must begin with a single step.@Lao Tzu",
			"There is no moment of delight in any pilgrimage like the beginning of it.@Charles Dudley Warner",
			"A good traveler has no fixed plans and is not intent on arriving.@Lao Tzu",
			"If you reject the food, ignore the customs, fear the religion and avoid the people, you might better stay at home.@James Michener",
			"The journey not the arrival matters.@T. S. Eliot",
			"A journey is best measured in friends, rather than miles.@Tim Cahill",
			"I have found out that there ain’t no surer way to find out whether you like people or hate them than to travel with them.@Mark Twain",
			"Not all those who wander are lost.@J. R. R. Tolkien",
			"Like all great travelers, I have seen more than I remember, and remember more than I have seen.@Benjamin Disraeli",
			"Too often travel, instead of broadening the mind, merely lengthens the conversation.@Elizabeth Drew",
			"Wandering re-establishes the original harmony which once existed between man and the universe@Anatole France",
			"Travel and change of place impart new vigor to the mind.@Seneca",
			"To travel is to discover that everyone is wrong about other countries.@Aldous Huxley",
			"The first condition of understanding a foreign country is to smell it.@Rudyard Kipling",
			"Travel is glamorous only in retrospect.@Paul Theroux",
			"The whole object of travel is not to set foot on foreign land; it is at last to set foot on one’s own country as a foreign land.@G. K. Chesterton",
			"When you travel, remember that a foreign country is not designed to make you comfortable. It is designed to make its own people comfortable.@Clifton Fadiman",
			"A wise traveler never despises his own country.@Carlo Goldoni"
	};

	/**
	 * Returns the array held here, not a copy, so writing into it changes what getQuote picks
	 * from.
	 */
	public static String[] getQuotes(){
		return Quotes;
	}

	/**
	 * nextInt(Quotes.length) gives every index from 0 to length minus 1 an equal chance, so
	 * entries can be added or removed without changing this method; an entry "A@B" comes back as
	 * ["A", "B"].
	 */
	public static String[] getQuote(){
		return (Quotes[random.nextInt(Quotes.length)]).split("@");
	}
}
