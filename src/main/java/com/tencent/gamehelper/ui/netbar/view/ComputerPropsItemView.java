/*
 * Shows one row of a property table as equal-width text cells placed side by side. setColumnCount
 * must run first to build the cells. bindRow then fills them only when the row's value count
 * equals that column count; otherwise it leaves the previous text in place.
 */
package com.tencent.gamehelper.ui.netbar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.ui.netbar.model.PropsRow;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.ui.specification.DrawableResIds;

public class ComputerPropsItemView extends LinearLayout {
    private Context context;
    private PropsRow row;
    private int columns;

    public ComputerPropsItemView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public ComputerPropsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public ComputerPropsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    /**
     * Weight 1 on every cell splits the row evenly among the cells. Text is limited to two centred
     * lines, with an ellipsis at the end.
     */
    private TextView createCell() {
        TextView cell = new TextView(context);
        cell.setTextColor(context.getResources().getColor(ColorResIds.cellTextColor));
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DrawableResIds.cellTextSize));
        cell.setGravity(Gravity.CENTER);
        cell.setMaxLines(2);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        cell.setLayoutParams(params);
        return cell;
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
    }

    public void setColumnCount(int columns) {
        // Zero or negative counts are ignored, keeping any existing cells and the old column
        // count.
        if (columns < 1) {
            return;
        }
        this.columns = columns;
        // Old cells are dropped so that the child count always equals columns, which bindRow
        // relies on when it casts each child to TextView.
        removeAllViews();
        for (int i = 0; i < columns; i++) {
            TextView cell = createCell();
            addView(cell);
        }
    }

    public void bindRow(PropsRow row) {
        if(row == null) {
            return;
        }
        // A mismatch returns before touching any cell; for example, a three-value row on a
        // four-column view is not shown.
        if(row.values.size() != columns) {
            return;
        }
        this.row = row;
        for (int i = 0; i < columns; i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText((CharSequence) this.row.values.get(i));
            // A colour of 0 means none was given, so the default row colour is applied; this also
            // resets cells left coloured by an earlier row.
            if(this.row.color != 0) {
                textView.setTextColor(this.row.color);
            } else {
                textView.setTextColor(context.getResources().getColor(ColorResIds.rowTextColor));
            }
        }
    }
}
