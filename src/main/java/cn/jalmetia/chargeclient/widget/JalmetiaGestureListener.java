package cn.jalmetia.chargeclient.widget;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class JalmetiaGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	GestureCallBack gesture;
	// Set once the current drag has been reported as a fling; cleared by the next down event.
	private boolean flung;
	
	public JalmetiaGestureListener(GestureCallBack gesture){
		this.gesture = gesture;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float eStartX = e1.getX();
		float eEndX = e2.getX();
		Log.e("gesture", "gesture-onfling");
		// Only the horizontal direction counts, and velocity is ignored. Equal start and end X
		// count as a right fling. A drag already reported by onScroll is not reported again.
		if(flung){
			return true;
		}
		if(eStartX>eEndX){
			gesture.flingLeft();
		}else{
			gesture.flingRight();
		}
		
		return true;
	}
	
	
	@Override
	public boolean onDown(MotionEvent e) {
		flung = false;
		return super.onDown(e);
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		gesture.longPress();
		super.onLongPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		gesture.singleTap();
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float eStartX = e1.getX();
		float eEndX = e2.getX();
		
		Log.e("gesture", "gesture-onScroll");
		// A drag of more than 10 px either way is reported as a fling, once: onScroll repeats
		// during one drag.
		if(flung){
			return true;
		}
		if(eStartX - eEndX >10){
			flung = true;
			gesture.flingLeft();
		}else if(eEndX - eStartX >10){
			flung = true;
			gesture.flingRight();
		}else{
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		return true;
	}
	
	

	public static interface GestureCallBack{
		public void flingLeft();
		public void flingRight();
		public void longPress();
		public void singleTap();
	}

}
