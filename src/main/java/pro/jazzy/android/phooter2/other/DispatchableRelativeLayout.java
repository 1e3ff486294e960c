/*
 * Wraps RelativeLayout so an optional callback sees every touch event that reaches this layout
 * before the event goes on to the child views as usual.
 */
package pro.jazzy.android.phooter2.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

public class DispatchableRelativeLayout extends RelativeLayout {
    public interface OnTouchListener{
        void onTouch(MotionEvent event);
    }

    private GoogleMap map;
    private OnTouchListener listener;

    public void setMap(GoogleMap map){
        this.map=map;
    }

    /**
     * Overloads rather than overrides View.setOnTouchListener, because the parameter is this
     * class's own interface, so the platform listener is left untouched.
     */
    public void setOnTouchListener(OnTouchListener listener){
        this.listener=listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The callback returns nothing, so it can watch the event but cannot consume it; dispatch
        // to the children always continues.
        if(listener!=null) listener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public DispatchableRelativeLayout(Context context) {
        super(context);
    }

    public DispatchableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
