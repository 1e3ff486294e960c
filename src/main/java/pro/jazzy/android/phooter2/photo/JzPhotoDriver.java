package pro.jazzy.android.phooter2.photo;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps a local store of photos per category, an XML document in the app's private files, and
 * refills it from get(limit) when it runs short.
 */
public abstract class JzPhotoDriver {
	protected Context context;
	/**
	 * How many photos one refill asks for.
	 */
	protected int storeCapacity = 50;
	private DocumentBuilder documentBuilder;

	public JzPhotoDriver(Context context) throws ParserConfigurationException {
		this.context = context;
		documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/**
	 * Downloads up to limit photos of the category.
	 */
	public abstract ArrayList<JzPhoto> get(int limit) throws PhotoException;

	protected abstract String getCategoryName();

	/**
	 * Takes up to limit photos from the store, refilling it first when it holds too few. With
	 * remove the photos are taken out of the store.
	 */
	public synchronized ArrayList<JzPhoto> get(int limit, boolean remove) throws PhotoException {
		if (count() < limit) {
			append(get(storeCapacity));
		}
		Document store = load();
		NodeList nodes = store.getDocumentElement().getElementsByTagName("photo");
		ArrayList<JzPhoto> jzPhotos = new ArrayList<JzPhoto>();
		ArrayList<Element> taken = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength() && jzPhotos.size() < limit; i++) {
			Element node = (Element) nodes.item(i);
			jzPhotos.add(new JzPhoto(node.getAttribute("url"), node.getAttribute("page"),
					node.getAttribute("author"), node.getAttribute("title"),
					Double.valueOf(node.getAttribute("lat")), Double.valueOf(node.getAttribute("lng"))));
			taken.add(node);
		}
		if (jzPhotos.isEmpty()) {
			throw new PhotoException("No photos in the store of " + getCategoryName());
		}
		if (remove) {
			for (Element node : taken) {
				store.getDocumentElement().removeChild(node);
			}
			save(store);
		}
		return jzPhotos;
	}

	public synchronized int count() throws PhotoException {
		return load().getDocumentElement().getElementsByTagName("photo").getLength();
	}

	/**
	 * Adds the photos whose address the store does not hold yet.
	 * 
	 * @return the number of photos appended
	 */
	public synchronized int append(ArrayList<JzPhoto> jzPhotos) throws PhotoException {
		Document store = load();
		Element root = store.getDocumentElement();
		NodeList nodes = root.getElementsByTagName("photo");
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			urls.add(((Element) nodes.item(i)).getAttribute("url"));
		}
		int appended = 0;
		for (JzPhoto jzPhoto : jzPhotos) {
			if (urls.contains(jzPhoto.getPhotoUrl())) {
				continue;
			}
			Element node = store.createElement("photo");
			node.setAttribute("url", jzPhoto.getPhotoUrl());
			node.setAttribute("page", jzPhoto.getPhotoPageUrl());
			node.setAttribute("author", jzPhoto.getAuthorName());
			node.setAttribute("title", jzPhoto.getPhotoTitle());
			node.setAttribute("lat", String.valueOf(jzPhoto.getLat()));
			node.setAttribute("lng", String.valueOf(jzPhoto.getLng()));
			root.appendChild(node);
			urls.add(jzPhoto.getPhotoUrl());
			appended++;
		}
		save(store);
		return appended;
	}

	/**
	 * Reads the category's unlock flag from the preferences.
	 */
	public boolean isCategoryActive(String category) {
		return context.getSharedPreferences("PhooterPrefs", Context.MODE_PRIVATE)
				.getBoolean(category, false);
	}

	private File getStoreFile() {
		return new File(context.getFilesDir(), "photos_" + getCategoryName() + ".xml");
	}

	private Document load() throws PhotoException {
		File file = getStoreFile();
		if (!file.exists()) {
			Document store = documentBuilder.newDocument();
			store.appendChild(store.createElement("photos"));
			return store;
		}
		try {
			return documentBuilder.parse(file);
		} catch (SAXException e) {
			throw new PhotoException("Broken photo store " + file + ": " + e.getMessage());
		} catch (IOException e) {
			throw new PhotoException("Cannot read photo store " + file + ": " + e.getMessage());
		}
	}

	private void save(Document store) throws PhotoException {
		try {
			TransformerFactory.newInstance().newTransformer()
					.transform(new DOMSource(store), new StreamResult(getStoreFile()));
		} catch (TransformerException e) {
			throw new PhotoException("Cannot write photo store: " + e.getMessage());
		}
	}
}
