/*
 * Storage detail screen laid out as a three-column grid. The first row holds three label strings,
 * and the second holds the total, used and free sizes of the first storage entry reported by
 * StorageStats. getStorageInfo builds that flat string list, CapacityAdapter binds each string to
 * one cell, and GridDivider adds item offsets and paints thin lines between the cells in one
 * colour. All of this runs once in onCreate through initViews, so the figures are not refreshed
 * while the screen stays open.
 */
package com.fenrorex.magicpen.settings.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.chat.timeout.StorageStats;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.util.DeviceUtils;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.ArrayList;
import java.util.List;

public class MainSettingCapacityActivity extends BaseActivity {
    TextView title;
    RecyclerView recyclerView;
    private LinearLayout backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_capacity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    private void initViews() {
        title = (TextView) findViewById(R.id.tv_hideseek_title);
        backButton = (LinearLayout) findViewById(R.id.ll_hideseek_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns make the three labels and the three values from getStorageInfo fall into
        // two aligned rows. Changing the column count or the list order breaks that pairing.
        GridLayoutManager manage = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manage);
        CapacityAdapter adapter = new CapacityAdapter(this, getStorageInfo());
        recyclerView.setAdapter(adapter);
        // The divider is one pixel thick, and the same value sets both the item offsets and the
        // width of the drawn lines.
        recyclerView.addItemDecoration(new GridDivider(1, Color.parseColor("#dddddd")));
        title.setText(getString(R.string.magicpen_MY_detailed));

    }

    /**
     * Returns six strings when at least one storage stat exists. Otherwise it returns only the
     * three labels, and the value row stays empty.
     */
    public List<String> getStorageInfo() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.magicpen_memory_capacity));
        list.add(getString(R.string.magicpen_AA_oocupied));
        list.add(getString(R.string.magicpen_use_capacity));
        // The cast through the raw ArrayList type compiles whatever the element type is, but at
        // runtime the returned object must be an ArrayList.
        ArrayList<StorageStats.StorageStat> SdCardStatList =
                (ArrayList<StorageStats.StorageStat>) (ArrayList) StorageStats.getSdCardStats(this);
        if (SdCardStatList != null && SdCardStatList.size() >= 1) {
            // Dividing by 1024 three times turns the stored size into units of 1024 cubed, so
            // 34359738368 becomes 32.0 before formatting, and then a G is appended.
            String totalsize = DeviceUtils.format(SdCardStatList.get(0).totalSize / 1024 / 1024 / 1024f) + "G";
            // Used space is total minus free. The subtraction happens before the division, so the
            // float step applies to the difference.
            String usedsize = DeviceUtils.format((SdCardStatList.get(0).totalSize - SdCardStatList.get(0).freeSize) / 1024f / 1024 / 1024) + "G";
            String freesize = DeviceUtils.format(SdCardStatList.get(0).freeSize / 1024 / 1024 / 1024f) + "G";
            list.add(totalsize);
            list.add(usedsize);
            list.add(freesize);
        }
        return list;
    }

    /**
     * Item decoration that spreads horizontal offsets across the columns, gives each cell a bottom
     * offset, and draws a top line and a right line for each cell, plus a bottom line for cells in
     * the last row, in the given colour and thickness.
     */
    public class GridDivider extends RecyclerView.ItemDecoration {
        private int height;
        private Paint paint;

        public GridDivider(int height, int color) {
            this.height = height;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);//分割线为实心
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();//获取view 在adapter中的位置。
            int spanCount = getSpanCount2(parent);//获取列数
            int childCount = parent.getAdapter().getItemCount();//获取item总数

            boolean isFirstRaw = isFirstRow(parent, viewLayoutPosition, spanCount, childCount);//是否是第一行
            int left = height - height * (spanCount - 1) / spanCount;
            int top = isFirstRaw ? height * (spanCount - 1) / spanCount : 0;
            // Splits the horizontal gap among the columns so the column widths stay equal. With
            // height 6 and 3 columns, column 0 gets left 0 and right 4, column 1 gets left 2 and
            // right 2, and column 2 gets left 4 and right 0. With height 1, as used here, columns
            // 0 and 1 get a right offset of 1 and column 2 gets none. Every item gets a bottom
            // offset equal to height. Top is 0 except for first-row items, which get
            // height*(spanCount-1)/spanCount.
            outRect.set(height * (viewLayoutPosition % spanCount) / spanCount, top, height - height * (viewLayoutPosition % spanCount + 1) / spanCount, height);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawDividers(c, parent);
        }

        /**
         * For each visible child, paints a line along its top edge, and a line just below its
         * bottom when it is in the last row. It also paints one to the right of the child,
         * extended down by height so the corner meets the next row's line.
         */
        private void drawDividers(Canvas canvas, RecyclerView parent) {
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int viewLayoutPosition = layoutParams.getViewLayoutPosition();

                int spanCount = getSpanCount2(parent);
                int childCount = parent.getAdapter().getItemCount();
                boolean isLastRaw = isLastRow(parent, viewLayoutPosition, spanCount, childCount);

                //我们只处理上 下 右
                //上
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop() + layoutParams.topMargin;
                int bottom = top + height;
                if (paint != null) {
                    canvas.drawRect(left, top, right, bottom, paint);
                }
                //下
                if (isLastRaw) {
                    top = child.getBottom() + layoutParams.bottomMargin;
                    bottom = top + height;
                    canvas.drawRect(left, top, right, bottom, paint);
                }
                //右
                top = child.getTop();
                bottom = child.getBottom() + height;
                left = child.getRight() + layoutParams.rightMargin;
                right = left + height;
                if (paint != null) {
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
        }


        /**
         * For GridLayoutManager the row count is childCount divided by spanCount rounded up; for
         * example, 7 items in 3 columns give 3 rows, and position 6 is in the last row. A vertical
         * StaggeredGridLayoutManager treats positions at or past the largest multiple of spanCount
         * as last. A horizontal one treats every spanCount-th position as last. Any other manager
         * gives false.
         */
        private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                int lines = childCount % spanCount == 0 ? childCount / spanCount : (childCount / spanCount + 1);
                return lines == pos / spanCount + 1;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    childCount = childCount - childCount % spanCount;
                    if (pos >= childCount)
                        return true;
                } else {  //StaggeredGridLayoutManager 且横向滚动
                    if ((pos + 1) % spanCount == 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // For GridLayoutManager this is true exactly when pos is below spanCount, so with 3
            // columns positions 0 to 2 qualify. The staggered branches use the same tests as
            // isLastRow.
            if (layoutManager instanceof GridLayoutManager) {
                int itemCount = childCount % spanCount == 0 ? childCount / spanCount : (childCount / spanCount + 1);
                return (pos / spanCount + 1) == 1;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    childCount = childCount - childCount % spanCount;
                    if (pos >= childCount)
                        return true;
                } else {  //StaggeredGridLayoutManager 且横向滚动

                    if ((pos + 1) % spanCount == 0) {
                        return true;
                    }
                }

            }
            return false;
        }

        /**
         * Returns -1 for any other layout manager, and the callers then use that value in their
         * divisions unchanged.
         */
        private int getSpanCount2(RecyclerView parent) {
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            return spanCount;
        }

    }


    /**
     * Binds one string per cell. A null list shows no cells.
     */
    class CapacityAdapter extends RecyclerView.Adapter<CapacityAdapter.CapacityViewHolder> {
        private Context context;
        private List<String> items;

        public CapacityAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public CapacityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating without a parent drops the layout_ attributes of the item's root view.
            // RecyclerView supplies default layout params when it adds the view.
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_capacity_item, null);
            CapacityViewHolder viewHolder = new CapacityViewHolder(convertView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CapacityViewHolder holder, int position) {
            holder.label.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        class CapacityViewHolder extends RecyclerView.ViewHolder {

            TextView label;

            public CapacityViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.tv_capacity_name);
                // When the stored local language equals the Arabic language string, the label is
                // set to 16 pixels. Because these are plain pixels rather than scaled pixels, the
                // size does not follow the font-size setting.
                if (SettingsStore.getInstance(context).getLocalLanguage().equals(getString(R.string.FW_Guide_language_Arabic))) {//ar
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
                }
            }
        }
    }

}
