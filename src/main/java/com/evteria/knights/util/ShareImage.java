/*
 * Composes a shareable picture one screen short side wide, stacked top to bottom: a background,
 * top bitmaps, a white panel of wrapped text with rounded bottom corners, then bottom bitmaps. The
 * result is saved as a JPEG and its path returned. ShareImageBuilder gathers the parts, and
 * compose runs an ImageComposer. Its measure writes textWidth, textHeight, contentHeight and
 * bottomHeight into the enclosing instance, and render reads them, so measure must come first. The
 * padding constants are read from app resources at class load, so the app context must exist by
 * then.
 */
package com.evteria.knights.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;

public class ShareImage {

	private static final int outerPadding = KnightsApp.getAppContext().getResources()
			.getDimensionPixelSize(R.dimen.main_padding_90);
	private static final int innerPadding = KnightsApp.getAppContext().getResources()
			.getDimensionPixelSize(R.dimen.main_padding_85);

	private static final int textLeftPadding = KnightsApp.getAppContext().getResources()
			.getDimensionPixelSize(R.dimen.main_padding_46);
	private static final int cornerRadius = KnightsApp.getAppContext().getResources()
			.getDimensionPixelSize(R.dimen.main_padding_20);
	// 从textLayout的bottom开始算
	private static final int bottomPadding = KnightsApp.getAppContext().getResources()
			.getDimensionPixelSize(R.dimen.main_padding_50);
	private static final int textTopGap = KnightsApp.getAppContext().getResources()
			.getDimensionPixelSize(R.dimen.main_padding_20);

	private Bitmap background;
	private Bitmap[] topBitmaps;
	private Bitmap[] bottomBitmaps;
	private String text;

	private int backgroundColor;

	private StaticLayout textLayout;
	private int textWidth;
	private int textHeight;

	private int contentHeight;
	private int bottomHeight;

	private ShareImage(Bitmap background, Bitmap[] top, Bitmap[] bottom, String text, int backgroundColor) {
		this.background = background;
		this.topBitmaps = top;
		this.bottomBitmaps = bottom;
		this.text = text;
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Each setter stores its argument as given, varargs arrays included, and build passes the
	 * current values to a new ShareImage; unset fields stay null or 0.
	 */
	public static class ShareImageBuilder {
		private Bitmap background;
		private Bitmap[] topBitmaps;
		private Bitmap[] bottomBitmaps;
		private String text;

		private int backgroundColor;
		private ShareImage builtImage;

		public ShareImageBuilder setBackground(Bitmap background) {
			this.background = background;
			return this;
		}

		public ShareImageBuilder setBackgroundColor(int color) {
			this.backgroundColor = color;
			return this;
		}

		/**
		 * 文字区域之下的bitmap
		 */
		public ShareImageBuilder setBottomBitmaps(Bitmap... bitmaps) {
			this.bottomBitmaps = bitmaps;
			return this;
		}

		public ShareImageBuilder setText(String text) {
			this.text = text;
			return this;
		}

		/**
		 * 文字区域之上的bitmap，顶距整个图片outerPadding，左距整个图片innerPadding
		 */
		public ShareImageBuilder setTopBitmaps(Bitmap... bitmaps) {
			this.topBitmaps = bitmaps;
			return this;
		}

		public ShareImage build() {
			builtImage = new ShareImage(background, topBitmaps, bottomBitmaps, text, backgroundColor);
			return builtImage;
		}
	}

	/**
	 * Any Throwable while measuring, drawing or saving, out-of-memory included, is printed and
	 * becomes a null path.
	 */
	public String compose(Context context){
		String picPath = null;
		try {
			ImageComposer composer = new ImageComposer(context);
			composer.measure();

			return composer.render();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return picPath;
	}

	/**
	 * Translates to the point so the layout, which draws from its own origin, lands there; save
	 * and restore keep the shift from reaching later draws.
	 */
	private void drawLayout(StaticLayout layout, Canvas canvas, Point point) {
		if (layout != null) {
			canvas.save();
			canvas.translate(point.x, point.y);
			layout.draw(canvas);
			canvas.restore();
		}
	}

	private StaticLayout createLayout(String string, TextPaint paint, int lineWidth, Layout.Alignment align,
			float spacingmult, float spacingadd, boolean includepad) {
		return new StaticLayout(string, paint, lineWidth, align, spacingmult, spacingadd, includepad);
	}

	/**
	 * height starts at 0 and only measure adds to it, so each composer serves one composition.
	 */
	private class ImageComposer {

		private Context context;
		private int height;
		private TextPaint paint;
		private Canvas canvas;
		
		public ImageComposer(Context context) {
			this.context = context;
		}

		// 计算各个部分的尺寸和文字布局结果
		public void measure() {
			// 文字宽度
			textWidth = ScreenInfo.getInstance().getShortSide() - (textLeftPadding + innerPadding) * 2;

			// 计算上方图片的总高度
			if (topBitmaps != null && topBitmaps.length > 0) {
				for (Bitmap bitmap : topBitmaps) {
					if (bitmap != null) {
						height += bitmap.getHeight();
					}
				}
			}

			// 计算文字的宽和高
			if (!TextUtils.isEmpty(text)) {
				// Text uses paint level 2 and wraps at textWidth, the short side minus
				// textLeftPadding and innerPadding on each side; with a short side of 1000 and
				// paddings of 50 and 100 that is 700. The layout is built once per ShareImage and
				// reused by later compose calls.
				paint = createTextPaint(2);
				if (textLayout == null) {
					textLayout = createLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0f, false);
				}
				// Text height is floored at the view_dimen_577 size, the same height used when
				// there is no text, so the panel never shrinks below it.
				textHeight = textLayout.getHeight();
				if(textHeight< KnightsApp.getAppContext().getResources()
                        .getDimensionPixelSize(R.dimen.view_dimen_577)){
                    textHeight = KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_577);
                }
			} else {
			    // 无文字时使用最小高度
                textHeight = KnightsApp.getAppContext().getResources()
                        .getDimensionPixelSize(R.dimen.view_dimen_577);
            }


			// 计算下方图片的总高度
			bottomHeight = 0;
			if (bottomBitmaps != null && bottomBitmaps.length > 0) {
				for (Bitmap bitmap : bottomBitmaps) {
					if (bitmap != null) {
						bottomHeight += bitmap.getHeight();
					}
				}
			}

			// content高度
			contentHeight = textTopGap+ textHeight + bottomPadding;

			// 总高度
			height += 2 * outerPadding;
			// The total is both outer paddings, the top stack, the panel (textTopGap, textHeight,
			// bottomPadding) and the bottom stack. render places the parts in this order, leaving
			// the second outer padding empty at the bottom.
			height += contentHeight;
			height += bottomHeight;
		}

		public String render() {
			String picPath = null;
			// height is 0 when measure has not run; then nothing is drawn and null is returned.
			if (height == 0) {
				return picPath;
			}

			// 初始化画布
            Bitmap allInOne = Bitmap.createBitmap(ScreenInfo.getInstance().getShortSide(), height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(allInOne);

            // 画背景
            Bitmap backgroundLayer = null;
            // Without a background image the canvas is filled with color_black_trans_80. A given
            // background is stretched over the whole canvas by resizeBitmap, which leaves the
            // caller's bitmap unrecycled.
            if(background == null){
                backgroundLayer = Bitmap.createBitmap(ScreenInfo.getInstance().getShortSide(), height, Bitmap.Config.ARGB_8888);
                backgroundLayer.eraseColor(KnightsApp.getAppContext().getResources().getColor(R.color.color_black_trans_80));
            }else {
                backgroundLayer = BitmapUtils.resizeBitmap(background, ScreenInfo.getInstance().getShortSide(), height);
            }
            canvas.drawBitmap(backgroundLayer, 0, 0, null);


            // A nonzero backgroundColor is painted as a full-size layer over the background, so a
            // translucent color tints it; 0 skips the layer.
            if (backgroundColor != 0) {
                Bitmap colorLayer = Bitmap.createBitmap(ScreenInfo.getInstance().getShortSide(), height, Bitmap.Config.ARGB_8888);
                colorLayer.eraseColor(backgroundColor);
                canvas.drawBitmap(colorLayer, 0, 0, null);
            }


			int currentLocatedHeight = outerPadding;
			// 画top部分
			if (topBitmaps != null && topBitmaps.length > 0) {
				// Top bitmaps are drawn at the left inner padding, stacked down from the outer
				// padding. Null entries are skipped here as in measure, so the drawn heights match
				// the measured ones.
				for (Bitmap bitmap : topBitmaps) {
					if (bitmap != null) {
						canvas.drawBitmap(bitmap, innerPadding, currentLocatedHeight, null);
						currentLocatedHeight += bitmap.getHeight();
					}
				}
			}

			// 画中间的圆角部分
			Paint rectPaint = new Paint();
			rectPaint.setColor(Color.WHITE);
			// The panel spans the width minus innerPadding on each side, starts right below the
			// top stack and is contentHeight tall.
			RectF rectF = new RectF(innerPadding, currentLocatedHeight, ScreenInfo.getInstance().getShortSide() - innerPadding, currentLocatedHeight
					+ contentHeight);
			canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, rectPaint);
			// 画上方的两个角
			canvas.drawRect(rectF.left, rectF.top, rectF.left + cornerRadius, rectF.top + cornerRadius, rectPaint);
			canvas.drawRect(rectF.right - cornerRadius, rectF.top, rectF.right, rectF.top + cornerRadius, rectPaint);
			currentLocatedHeight += textTopGap;
			if (!TextUtils.isEmpty(text)) {
				// 画content部分的文字
				drawLayout(textLayout, canvas, new Point(innerPadding + textLeftPadding, currentLocatedHeight));
			}

			// 画bottom部分
			currentLocatedHeight += (textHeight + bottomPadding);
			// Bottom bitmaps start after the floored textHeight plus bottomPadding, which matches
			// contentHeight, so they sit right under the panel.
			if (bottomBitmaps != null && bottomBitmaps.length > 0) {
				for (Bitmap bitmap : bottomBitmaps) {
					if (bitmap != null) {
						LogFacade.error("mBottomBitmapHeight=" + bitmap.getHeight());
						canvas.drawBitmap(bitmap, innerPadding, currentLocatedHeight, null);
						currentLocatedHeight += bitmap.getHeight();
					}
				}
			}

			canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			canvas.restore();

			// The composed bitmap is saved under a timestamp name through
			// BitmapUtils.saveBitmapPath; a failed save returns null.
			picPath = BitmapUtils.saveBitmapPath(allInOne);
			return picPath;
		}
		
		/**
		 * Level 1 gives text_font_size_48 in black, and any other level gives text_font_size_39 in
		 * color_black_trans_60. applyDimension with the pixel unit returns the size unchanged.
		 */
		public TextPaint createTextPaint(int fontLevel) {
			TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			if (fontLevel == 1) {
				paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_font_size_48),
						context.getResources().getDisplayMetrics()));
				paint.setColor(context.getResources().getColor(R.color.black));
			} else {
				paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_font_size_39),
						context.getResources().getDisplayMetrics()));
				paint.setColor(context.getResources().getColor(R.color.color_black_trans_60));
			}

			return paint;
		}
		
	}
}
