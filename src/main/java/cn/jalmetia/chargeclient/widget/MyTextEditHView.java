/*
 * A labelled input row that inflates a title TextView and an EditText into itself and configures
 * them from the MyEditView attributes given in XML. Background, hint, initial text, input type and
 * title are applied only when the attribute is set, so an absent one keeps the layout's own value.
 * After construction the accessors read or change the two views directly.
 */
package cn.jalmetia.chargeclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;

/**
 * 对 TextView 和 EditText 两个组件进行封装
 */
public class MyTextEditHView extends LinearLayout {

    private TextView tittle;      //标题
    private EditText editContent;

    public MyTextEditHView(Context context) {
        this(context, null);
    }

    public MyTextEditHView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read first but applied only after inflation, since the child views exist
        // only once the layout is attached.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyEditView);

        //把自定义的布局和这个自定义控件结合起来
        LayoutInflater.from(context).inflate(R.layout.my_text_edit_h, this, true);
        tittle = (TextView) findViewById(R.id.mteh_tittle);
        editContent = (EditText) findViewById(R.id.mteh_edit);

        // 设置背景
        Drawable backgroundDrawable = typedArray.getDrawable(R.styleable.MyEditView_src);
        if (backgroundDrawable != null) {

            editContent.setBackgroundDrawable(backgroundDrawable);
        }

        //提示信息
        String hintStr = typedArray.getString(R.styleable.MyEditView_hint);
        if (hintStr != null) {

            editContent.setHint(hintStr);
        }

        //text信息
        String textStr = typedArray.getString(R.styleable.MyEditView_editTxt);
        if (textStr != null) {

            editContent.setText(textStr);
        }

        //输入文字类型
        int textType = typedArray.getInt(R.styleable.MyEditView_editInput, 0);
        // editInput 1 gives a password text field and 2 a phone field. 0, the default when the
        // attribute is absent, or any other value keeps the layout's input type.
        if (textType != 0) {
            switch (textType) {
                case 1:
                    editContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case 2:
                    editContent.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                default:
                    break;
            }
        }

        //标题信息
        String tittleText = typedArray.getString(R.styleable.MyEditView_textTxt);
        if (tittleText != null)
            tittle.setText(tittleText);

        // The array is recycled after the last attribute read and must not be used past this
        // point.
        typedArray.recycle();
    }


    public void setEditText(String str) {
        editContent.setText(str);
    }

    public void setEditText(int resId) {
        editContent.setText(resId);
    }

    public Editable getEditText() {

        // Returns the field's live Editable, so changes to it show in the field at once.
        return editContent.getText();
    }

    public void setTextText(String str) {
        tittle.setText(str);
    }

    public void setTextText(int resId) {
        tittle.setText(resId);
    }

    public CharSequence getTextText() {
        return tittle.getText();
    }

    //可以输入文字
    public void setEditable(boolean b) {
        // true makes the field focusable by touch and by keys. false clears focusability, which on
        // Android also clears touch-mode focusability, so the field can no longer take input.
        if (b)
            editContent.setFocusableInTouchMode(b);
        editContent.setFocusable(b);
    }

    //清空内容
    public void clearContent() {
        editContent.setText("");
    }


    public TextView getTittle() {
        return tittle;
    }

    public void setTittle(TextView tittle) {
        // Only the reference changes: the given view is not placed in the layout, and later calls
        // act on it instead of the inflated title.
        this.tittle = tittle;
    }

    public EditText getEditContent() {
        return editContent;
    }

    public void setEditContent(EditText editContent) {
        // As with setTittle, the layout keeps the inflated field while later calls use the given
        // one.
        this.editContent = editContent;
    }
}
