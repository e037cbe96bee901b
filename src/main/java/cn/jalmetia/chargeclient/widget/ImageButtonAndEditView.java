/*
 * A quantity stepper built from an inflated layout holding a minus button, a number field and a
 * plus button. Each button parses the field's current text, checks a bound and passes the next
 * value as a string to the listener registered through the matching setter. A click does not
 * change the field, so the host must write the value back with setText for the next click to start
 * from it. Text that is not an integer stops the click with a toast.
 */
package cn.jalmetia.chargeclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;

public class ImageButtonAndEditView extends LinearLayout {
	private EditText shoppingNumEditText;
	private ImageButton decreaseImageButton,addImageButton;
	/**
	 * Both callbacks are called directly by the click handlers, so they must be registered before
	 * the buttons can be tapped.
	 */
	private onDecreaseImageButtonClickListener decreaseImageButtonclickListener;
	private onAddImageButtonClickListener addImageButtonclickListener;
	public ImageButtonAndEditView(final Context context, AttributeSet attrs) {
		super(context, attrs);		
		// Attaching to this view puts the layout's children under it, which lets the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.shoppingcart_num_editview, this, true);
		decreaseImageButton=(ImageButton) findViewById(R.id.num_decrease);
		addImageButton=(ImageButton)findViewById(R.id.num_add);
		Log.i("tag","++++++++++++++++++++++++ImageButtonAndEditView");
		shoppingNumEditText =(EditText) findViewById(R.id.shopping_num_editText);
		decreaseImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or non-numeric field sends no value and asks for a proper number.
				int num;
				try {
					num=Integer.parseInt(getText());
				} catch (NumberFormatException e) {
					Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("tag", "1===========>"+num);
				// Example: text "3" sends "2", while "0" or a negative number is refused, so the
				// smallest value sent is 0.
				if(num>0){
					num=num-1;
					decreaseImageButtonclickListener.onclickListenr(num+"");
					Toast.makeText(context, "减少了"+num, Toast.LENGTH_SHORT).show();
					Log.i("tag", "1hou===========>"+num);
				}else {
					Toast.makeText(context, "不可再少", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		addImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int num;
				try {
					num=Integer.parseInt(getText());
				} catch (NumberFormatException e) {
					Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("tag", "2===========>"+num);
				// Example: "99" sends "100", while "100" or more is refused, so the largest value
				// sent is 100.
				if(num<100){
					num=num+1;
					addImageButtonclickListener.onclickListenr(num+"");
					Toast.makeText(context, "增加了"+num, Toast.LENGTH_SHORT).show();
					Log.i("tag", "2hou===========>"+num);
				}else{
					Toast.makeText(context, "不可再加", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
	}
	public ImageButtonAndEditView(Context context) {
		this(context,null);
	}

	public interface onDecreaseImageButtonClickListener{
		void onclickListenr(String value);
	}
	
	public interface onAddImageButtonClickListener{
		void onclickListenr(String value);
	}
	
	public void setText(String text){
		shoppingNumEditText.setText(text);
	}
	
	/**
	 * Returns the live field text that both click handlers parse.
	 */
	public String getText(){
		return shoppingNumEditText.getText().toString();
	}
	
	public void setAddImageButton(int res){
		addImageButton.setImageResource(res);
	}
	public void setDecreaseImageButton(int res) {
		decreaseImageButton.setImageResource(res);
	}
	
	public void setonDecreaseImageButtonClickListener(onDecreaseImageButtonClickListener click){
		this.decreaseImageButtonclickListener=click;
	}
	public void setonAddImageButtonClickListener(onAddImageButtonClickListener click){
		this.addImageButtonclickListener=click;
	}
}
