/*
 * Shows up to nine avatar images inside a circle. A fixed pool of nine ImageViews is created once.
 * setRoleIcons parses a JSON array of URLs, and loadImages keeps at most nine of them, shows that
 * many views, starts loading and requests layout. onLayout reads the stored count and places the
 * visible views in centred rows for 2, 3, 5, 6, 7 and 8 avatars, or in a grid from the top-left
 * corner otherwise, and shrinks the rest to zero size. onSizeChanged caches the circle geometry
 * that onDraw fills and clips to.
 */
package com.tencent.gamehelper.view.commonheader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.gamehelper.utils.VangoghConfigs
import org.json.JSONArray

/**
 * 圆形裁剪的群头像，最多展示9个头像
 */
class GroupAvatarView : FrameLayout {

    /**
     * radius, centerX and centerY are set only in onSizeChanged and read only by onDraw; before
     * the first size change they are zero, so the background circle has no area.
     */
    private var radius = 0f
    private var centerX = 0f
    private var centerY = 0f
    /**
     * Exactly nine child views created in initViews. View i always shows urls[i], and onLayout
     * addresses views by index, so the pool must keep this order and size.
     */
    private val imageViews = ArrayList<ImageView>(9)
    /**
     * URLs now on screen, never more than nine; their count is the avatar count that onLayout
     * arranges.
     */
    private val urls = ArrayList<String>()
    /**
     * Space between neighbouring avatars: one dp rounded to pixels, so 2 px at density 2.
     */
    private val gap = dpToPx(1)
    private val clipPath = Path()
    private val clipToCircle = true

    /**
     * Every constructor calls initViews, so the pool exists however the view is created.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initViews()
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 1*2.75+0.5=3.25, which truncates to 3.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 根据头像数量获取每个头像的网格位置
     * 返回的数组中，每一项为对应头像的[行, 列]
     */
    private fun buildGridPositions(tagCount: Int): Array<IntArray> {
        // 创建固定大小为9的映射数组，准备好后可能没有这么多标签
        val mapping = Array(9) { IntArray(2) }
        // Default placement is row-major. With tagCount 4 there are 2 columns, so index 3 goes to
        // row 1, column 1.
        val cols = getColumnCount(tagCount)

        // Entries at or past tagCount stay [0,0]. tagCount must not exceed nine, the array size;
        // urls never holds more.
        for (i in 0 until tagCount) {
            val row = i / cols
            val col = i % cols

            // 规范化集合中的索引位置
            mapping[i][0] = row  // 第一索引存储行位置
            mapping[i][1] = col  // 第二个索引存储列位置
        }

        // 为不同数量的标签构建特殊映射
        when (tagCount) {
            2 -> {
                mapping[0][0] = 0; mapping[0][1] = 0
                mapping[1][0] = 0; mapping[1][1] = 1
            }

            // The first avatar takes column 1 of row 0, and the other two fill row 1.
            3 -> {
                // 第一行1个+第二行2个
                mapping[0][0] = 0; mapping[0][1] = 1   // 第一行右
                mapping[1][0] = 1; mapping[1][1] = 0   // 左下
                mapping[2][0] = 1; mapping[2][1] = 1   // 右下
            }

            // In three columns, the top row starts at column 1 and leaves column 0 empty.
            5 -> {
                mapping[0][0] = 0; mapping[0][1] = 1   // 第一行中
                mapping[1][0] = 0; mapping[1][1] = 2   // 第一行右
                mapping[2][0] = 1; mapping[2][1] = 0   // 第二行左
                mapping[3][0] = 1; mapping[3][1] = 1   // 第二行中
                mapping[4][0] = 1; mapping[4][1] = 2   // 第二行右
            }

            6 -> {
                mapping[0][0] = 0; mapping[0][1] = 0   // 第一行左
                mapping[1][0] = 0; mapping[1][1] = 1   // 第一行中
                mapping[2][0] = 0; mapping[2][1] = 2   // 第一行右
                mapping[3][0] = 1; mapping[3][1] = 0   // 第二行左
                mapping[4][0] = 1; mapping[4][1] = 1   // 第二行中
                mapping[5][0] = 1; mapping[5][1] = 2   // 第二行右
            }

            7 -> {
                mapping[0][0] = 0; mapping[0][1] = 1   // 第一行中心
                mapping[1][0] = 1; mapping[1][1] = 0   // 第二行左
                mapping[2][0] = 1; mapping[2][1] = 1   // 第二行中
                mapping[3][0] = 1; mapping[3][1] = 2   // 第二行右
                mapping[4][0] = 2; mapping[4][1] = 0   // 第三行左
                mapping[5][0] = 2; mapping[5][1] = 1   // 第三行中
                mapping[6][0] = 2; mapping[6][1] = 2   // 第三行右
            }
        }
        return mapping
    }

    /**
     * 根据头像数量获取列数：
     * - 1人：1列
     * - 2-4人：2列
     * - 5人及以上：3列
     */
    private fun getColumnCount(tagCount: Int): Int {
        // Examples: 0 or 1 gives 1 column, 3 gives 2, 7 gives 3. onLayout's grid branch uses the
        // same value to size its cells.
        return when {
            tagCount <= 1 -> 1  // 1人一列
            tagCount <= 4 -> 2  // 2-4人两列
            else -> 3           // 5人及以上三列
        }
    }

    private fun initViews() {
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw paint the background
        // and set the clip.
        setWillNotDraw(false)
        // 创建最多9个ImageView
        for (i in 0 until 9) {
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                visibility = View.GONE
            }
            imageViews.add(imageView)
            addView(imageView)
        }
    }

    private fun loadImages(urls: List<String>?) {
        // A null or empty list returns before touching any state, so the avatars already shown
        // stay.
        if (urls.isNullOrEmpty()) return
        this.urls.clear()
        // A list of 12 URLs keeps only the first 9, matching the pool.
        this.urls.addAll(if (urls.size > 9) urls.subList(0, 9) else urls)
        for (i in 0 until 9) {
            val imageView = imageViews[i]
            // Views past the URL count are hidden, so a shorter list that follows a longer one
            // hides the extra views.
            if (i < this.urls.size) {
                imageView.visibility = VISIBLE
                com.tencent.wegame.common.imageloader.ImageLoader.displayImage(
                    this.urls[i], imageView, VangoghConfigs.primaryConfig
                )
            } else {
                imageView.visibility = GONE
            }
        }
        // onLayout derives the arrangement from urls.size, so a new layout pass is needed for the
        // new count to take effect.
        requestLayout()
    }

    fun setRoleIcons(iconsJson: String?) {
        if (iconsJson.isNullOrEmpty()) return
        val urlList = ArrayList<String>()
        // Any parse error is swallowed here, which leaves the current avatars unchanged.
        try {
            val jsonArray = JSONArray(iconsJson)
            // Only the first nine entries are read, and empty strings are dropped. So ["a","","b"]
            // gives two avatars, and a tenth entry is never read even if one of the first nine was
            // empty.
            val count = minOf(jsonArray.length(), 9)
            for (i in 0 until count) {
                val url = jsonArray.optString(i)
                if (!url.isNullOrEmpty()) {
                    urlList.add(url)
                }
            }
            loadImages(urlList)
        } catch (_: Exception) {
        }
    }

    /**
     * Children are placed here directly, without the FrameLayout logic. All geometry uses size,
     * the shorter side, measured from the top-left corner, so on a non-square view the layout sits
     * in that square.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val tagCount = urls.size
        val width = width
        val height = height
        val size = minOf(width, height)

        // 获取当前标签数量对应的网格映射
        val gridMapping = buildGridPositions(tagCount)

        // 特殊数量的居中布局
        when (tagCount) {
            // 两个头像并排居中
            2 -> {
                // With size 100 and gap 2: cellSize is (100-2)/2=49, and the block is 49*2+2=100.
                // That gives leftMargin 0 and topMargin (100-49)/2=25, one vertically centred row.
                val cellSize = (size - gap) / 2  // 每个头像的大小
                val blockTotalSize = cellSize * 2 + gap  // [头像1][间隙][头像2]
                val leftMargin = (size - blockTotalSize) / 2  // 居中的左边距
                val topMargin = (size - cellSize) / 2

                for (col in 0 until 2) {
                    val iv = imageViews[col]
                    val itemLeft = leftMargin + col * (cellSize + gap)
                    val itemTop = topMargin
                    iv.layout(itemLeft, itemTop, itemLeft + cellSize, itemTop + cellSize)
                }
                // Each branch shrinks the views past its count to an empty rectangle at the
                // origin.
                for (i in 2 until 9) imageViews[i].layout(0, 0, 0, 0)
            }

            3 -> {
                // Two-column cell size, so the triangle fits in two rows. With size 100 and gap 2,
                // cellSize is 49 and row1Top is 0; the top avatar sits at left 25 and the bottom
                // pair at 0 and 51.
                val cellSize = (size - gap) / 2
                // 2行布局：第一行1个（中心），第二行2个
                // 1+2布局计算
                val row1 = 1
                val row2 = 2
                val totalHeight = (cellSize * 2) + gap

                // 第一行头像居中
                val row1Top = (size - totalHeight) / 2
                val row1Left = (size - cellSize) / 2
                imageViews[0].layout(row1Left, row1Top, row1Left + cellSize, row1Top + cellSize)

                // 第二行两个头像居中 => 计算偏移
                val row2Top = row1Top + cellSize + gap
                val row2TotalWidth = (cellSize * row2) + gap
                val row2Left = (size - row2TotalWidth) / 2

                for (col in 0 until row2) {
                    val iv = imageViews[col + 1]
                    val ivLeft = row2Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row2Top, ivLeft + cellSize, row2Top + cellSize)
                }
                for (i in (row1 + row2) until 9) imageViews[i].layout(0, 0, 0, 0)
            }

            5 -> {
                // Three-column cells across two rows. Size 100 and gap 2 give cellSize 32 and
                // height 66, so row1Top is 17; the top pair starts at left 17, and the bottom row
                // spans 0 to 100.
                val cellSize = (size - gap * 2) / 3
                // 2+3布局：第一行2个，第二行3个
                val row1 = 2
                val row2 = 3
                val totalHeight = (cellSize * 2) + gap

                // 第一行头像居中
                val row1Top = (size - totalHeight) / 2
                val row1Width = (cellSize * row1) + gap
                val row1Left = (size - row1Width) / 2
                for (col in 0 until row1) {
                    val iv = imageViews[col]
                    val ivLeft = row1Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row1Top, ivLeft + cellSize, row1Top + cellSize)
                }

                // 第二行头像居中
                val row2Top = row1Top + cellSize + gap
                val row2Width = (cellSize * row2) + gap * 2
                val row2Left = (size - row2Width) / 2
                for (col in 0 until row2) {
                    val iv = imageViews[row1 + col]
                    val ivLeft = row2Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row2Top, ivLeft + cellSize, row2Top + cellSize)
                }
                for (i in (row1 + row2) until 9) imageViews[i].layout(0, 0, 0, 0)
            }

            8 -> {
                // Three rows fill the height: 32*3+4=100 at size 100, so row1Top is 0, and the top
                // pair starts at (100-66)/2=17.
                val cellSize = (size - gap * 2) / 3
                // 特殊处理：2+3+3
                val row1 = 2
                val row2 = 3
                val row3 = 3

                // 第一行居中
                val row1Width = (cellSize * row1) + gap
                val row1Left = (size - row1Width) / 2
                val row1Top = (size - (cellSize * 3 + gap * 2)) / 2
                for (col in 0 until row1) {
                    val iv = imageViews[col]
                    val ivLeft = row1Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row1Top, ivLeft + cellSize, row1Top + cellSize)
                }

                // 第二行居中
                val row2Width = (cellSize * row2) + gap * 2
                val row2Left = (size - row2Width) / 2
                val row2Top = row1Top + cellSize + gap
                for (col in 0 until row2) {
                    val iv = imageViews[row1 + col]
                    val ivLeft = row2Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row2Top, ivLeft + cellSize, row2Top + cellSize)
                }

                // 第三行
                val row3Width = (cellSize * row3) + gap * 2
                val row3Left = (size - row3Width) / 2
                val row3Top = row1Top + (cellSize + gap) * 2
                for (col in 0 until row3) {
                    val iv = imageViews[row1 + row2 + col]
                    val ivLeft = row3Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row3Top, ivLeft + cellSize, row3Top + cellSize)
                }
                for (i in (row1 + row2 + row3) until 9) imageViews[i].layout(0, 0, 0, 0)
            }

            7 -> {
                // The single top avatar is centred at (100-32)/2=34 for size 100; the two full
                // rows below start at x 0.
                val cellSize = (size - gap * 2) / 3
                val row1 = 1
                val row2 = 3
                val row3 = 3

                // 居中显示 - 第一行
                val row1Top = (size - (cellSize * 3 + gap * 2)) / 2
                val row1Left = (size - cellSize) / 2
                imageViews[0].layout(row1Left, row1Top, row1Left + cellSize, row1Top + cellSize)

                // 第二行
                val row2Width = (cellSize * row2) + gap * 2
                val row2Left = (size - row2Width) / 2
                val row2Top = row1Top + cellSize + gap
                for (col in 0 until row2) {
                    val iv = imageViews[row1 + col]
                    val ivLeft = row2Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row2Top, ivLeft + cellSize, row2Top + cellSize)
                }

                // 第三行
                val row3Width = (cellSize * row3) + gap * 2
                val row3Left = (size - row3Width) / 2
                val row3Top = row1Top + (cellSize + gap) * 2
                for (col in 0 until row3) {
                    val iv = imageViews[row1 + row2 + col]
                    val ivLeft = row3Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row3Top, ivLeft + cellSize, row3Top + cellSize)
                }
                for (i in (row1 + row2 + row3) until 9) imageViews[i].layout(0, 0, 0, 0)
            }

            6 -> {
                // Two full rows centred vertically as in the 5 case: row1Top is (100-66)/2=17 at
                // size 100.
                val cellSize = (size - gap * 2) / 3
                val row1 = 3
                val row2 = 3

                // 居中显示 - 第一行
                val row1Left = (size - (cellSize * row1 + gap * 2)) / 2
                val row1Top = (size - (cellSize * 2 + gap)) / 2
                for (col in 0 until row1) {
                    val iv = imageViews[col]
                    val ivLeft = row1Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row1Top, ivLeft + cellSize, row1Top + cellSize)
                }

                // 第二行
                val row2Left = (size - (cellSize * row2 + gap * 2)) / 2
                val row2Top = row1Top + cellSize + gap
                for (col in 0 until row2) {
                    val iv = imageViews[row1 + col]
                    val ivLeft = row2Left + col * (cellSize + gap)
                    iv.layout(ivLeft, row2Top, ivLeft + cellSize, row2Top + cellSize)
                }
                for (i in (row1 + row2) until 9) imageViews[i].layout(0, 0, 0, 0)
            }

            else -> {
                // 其他数量按网格映射排列
                for (i in 0 until 9) {
                    // Only counts 0, 1, 4 and 9 reach this branch. Cells follow the row-major
                    // mapping with no centring. For count 9 at size 100 and gap 2, cellSize is 32
                    // and the lefts are 0, 34 and 68; count 4 gives cellSize 49. Count 0 shrinks
                    // all nine views.
                    val iv = imageViews[i]
                    if (i < tagCount) {
                        val row = gridMapping[i][0]
                        val col = gridMapping[i][1]
                        val cols = getColumnCount(tagCount)
                        val cellSize = (size - gap * (cols - 1)) / cols
                        val left = col * (cellSize + gap)
                        val top = row * (cellSize + gap)
                        iv.layout(left, top, left + cellSize, top + cellSize)
                    } else {
                        iv.layout(0, 0, 0, 0)
                    }
                }
            }
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 120x100 view gives radius 50 centred at (60, 50).
        val size = minOf(w, h)
        centerX = w / 2f
        centerY = h / 2f
        radius = size / 2f
    }

    override fun onDraw(canvas: Canvas) {
        // 先绘制背景
        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#F7F7F8")
            style = Paint.Style.FILL
        }
        canvas.drawCircle(centerX, centerY, radius, paint)
        if (clipToCircle) {
            clipPath.reset()
            // The oval spans the full width and height, so on a non-square view it is an ellipse
            // rather than the circle filled above. The clip is not restored, so it stays in force
            // while the children are drawn after onDraw.
            clipPath.addOval(RectF(0f, 0f, width.toFloat(), height.toFloat()), Path.Direction.CW)
            canvas.clipPath(clipPath)
        }
        super.onDraw(canvas)
    }

    companion object
}
