/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while the field is
 * focused and holds text, and empties the field when a touch is released over that icon. A text
 * watcher and a focus listener both call updateClearIcon, so the icon follows every edit and focus
 * change. Unless keepHint is set, gaining focus moves the hint into the view tag and blanks it,
 * and losing focus restores it from the tag. Every setText, and init, places the cursor at the end
 * of the text.
 */
package com.tencent.gamehelper.view.cf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.tencent.gamehelper.libwidgets.TruncateGroupAttrs;
import com.tencent.gamehelper.libwidgets.WidgetsDrawableIds;

public class ClearEditText extends AppCompatEditText
{
	Drawable		clearDrawable;
	//右侧的图标
	private int clearIconRes = WidgetsDrawableIds.widgetDrawableFirst;
	//键盘消失后，input框是否有hitn文字

	private boolean keepHint=false;

	public ClearEditText(Context context)
	{
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray array=context.obtainStyledAttributes(attrs,TruncateGroupAttrs.styleableAttrs);
		keepHint=array.getBoolean(TruncateGroupAttrs.keepHintAttr,false);
		// init loads clearDrawable from clearIconRes, so the attribute must be read before init
		// runs.
		this.clearIconRes =array.getResourceId(TruncateGroupAttrs.clearIconAttr,WidgetsDrawableIds.widgetDrawableFirst);
		init();
		array.recycle();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray array=context.obtainStyledAttributes(attrs,TruncateGroupAttrs.styleableAttrs);
		// Only keepHint is read here, so clearIconRes keeps its field default in this constructor.
		keepHint=array.getBoolean(TruncateGroupAttrs.keepHintAttr,false);
		init();
		array.recycle();
	}

	private void updateClearIcon() {
		if (!getText().toString().equals("") && isFocused()) {
			// The left, top and bottom slots are passed back unchanged, so only the right slot is
			// swapped; the bounds set in init are what let the drawable show through
			// setCompoundDrawables.
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable, getCompoundDrawables()[3]);
		} else {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		}
	}

	private void init()
	{
		
		clearDrawable = getResources().getDrawable(this.clearIconRes);
		moveCursorToEnd();
		//设置清除按钮大小
		int intrinsicWidth = clearDrawable.getIntrinsicWidth();
		int intrinsicHeight = clearDrawable.getIntrinsicHeight();
		clearDrawable.setBounds(0, 0,intrinsicWidth, intrinsicHeight);
		updateClearIcon();
		//添加点击事件
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Touches only count while the clear icon is actually shown in the right slot.
				if (getCompoundDrawables()[2] != null)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// The hit area is the icon-wide strip just inside the right padding; with
						// width 600, paddingRight 20 and a 48 px icon, x must exceed 532.
						boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth());
						if (touchable)
						{
							ClearEditText.this.setText("");
							updateClearIcon();
						}
					}
				}
				// Returning false lets the EditText still handle the same event for focus and
				// cursor placement.
				return false;
			}
		});
		addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
			}
		});
		setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				updateClearIcon();
				if(!keepHint){
					if(hasFocus){
						if(getHint()!=null){
							String text=getHint().toString();
							// The hint is parked in the view's plain tag, so any other setTag on
							// this view overwrites it.
							setTag(text);
							setHint("");
						}
					}else{
						// The hint is restored only if one was stored when focus was gained.
						if(getTag()!=null){
							String text=getTag().toString();
							setHint(text);
						}
					}	
				}
			}
		});
	}

	private void moveCursorToEnd()
	{
		int length = getText().length();
		setSelection(length);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type)
	{
		super.setText(text, type);
		// Runs for every setText path, including the clear tap, so the caret always lands after
		// the new text.
		moveCursorToEnd();
	}

}
