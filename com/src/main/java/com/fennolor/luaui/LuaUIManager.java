/*
 * Builds and drives a tree of Android views from calls that name each element by an integer uid,
 * where 0 means the root container passed to the constructor. Each add method wraps its content in
 * a FrameLayout placed by margins. It posts the attach to the UI thread through the activity and
 * books the wrapper in mUiToViewMap and the parent and child maps, so later calls can find,
 * animate, change or remove it by uid. View changes are posted with runOnUiThread, while the maps
 * are written by bookView on the calling thread and by posted removal work, both synchronized on
 * the manager. Removals report uids to the registered UIChangeCallback.
 */
package com.fennolor.luaui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LuaUIManager
{
	/**
	 * The activity whose runOnUiThread carries the view changes; destroy sets it to null.
	 */
	protected Activity mContext;
	/**
	 * Root container that parent uid 0 refers to; when null, every add under the root returns 0.
	 */
	protected ViewGroup mViewContainer;
	
	// 预定义的按钮状态列表，按下、不可触摸
	private final int pressed = android.R.attr.state_pressed;
	private final int enable = android.R.attr.state_enabled;
	
	/**
	 * Last uid handed out; uids start at 1 and are not reused, so a returned 0 marks failure.
	 */
	private int mUid = 0;
	/**
	 * Told about each uid dropped by a subtree removal and about a full clear.
	 */
	private UIChangeCallback mUIChangeListener;
	/**
	 * Maps each uid to the FrameLayout wrapper made for it, not to the ImageView or TextView
	 * inside it.
	 */
	private SparseArray<ViewGroup> mUiToViewMap = new SparseArray<ViewGroup>();
	
	/**
	 * Set on each button's and image's ImageView when it is created, so registering a listener
	 * later doesn't reach views made earlier.
	 */
	private View.OnTouchListener mOnTouchListener;
	protected boolean mVisible = true;
	
	//管理UI树
	private SparseArray<ArrayList<Integer>> mParent2ChildListMap = new SparseArray<ArrayList<Integer>>();
	/**
	 * Reverse of mParent2ChildListMap: the parent uid booked for each child uid, with 0 for the
	 * root.
	 */
	private SparseArray<Integer> mChild2ParentMap = new SparseArray<Integer>();
	
	public LuaUIManager(Activity activity, ViewGroup viewContainer)
	{
		mContext = activity;
		mViewContainer = viewContainer;
	}
	
	/**
	 * The uid is taken before the work is posted, so the returned uid and the child's view id are
	 * the same number even though attaching happens later on the UI thread. Without the parent,
	 * nothing is added and 0 is returned.
	 */
	private int addViewAndSetIdInner(final ViewGroup viewGroup, int parentId, View subView)
	{
		ViewGroup parent = null;
		if (parentId == 0)
		{
			parent = mViewContainer;
		}
		else
		{
			parent = mUiToViewMap.get(parentId);
		}
		
		if (parent != null && mContext != null)
		{
			final ViewGroup fParent = parent;
			final int vId = ++mUid;
			final View fView = subView;
			mContext.runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					// With clipping off on the parent, a child drawn outside its bounds, e.g.
					// after animateScale or animateTransform, stays visible.
					fParent.setClipChildren(false);
					fParent.setClipToPadding(false);
					if (fView != null)
					{
						// The inner view gets the number of its uid, which setImageCircle puts in
						// its log message.
						fView.setId(vId);
						viewGroup.addView(fView);
					}
					fParent.addView(viewGroup);
				}
			});
		}
		else
		{
			return 0;
		}
		
		// The maps are booked at once on the calling thread, so the uid works for later calls even
		// before the posted attach has run; their own posted work runs after it.
		bookView(parentId, mUid, viewGroup);
		return (mUid);
	}
	
	/**
	 * Adds several inner views in list order and gives them no ids; setLabelText relies on that
	 * order, text at index 0 and stroke at index 1. The uid is taken only after the work is
	 * posted.
	 */
	private int addViewInner(final ViewGroup viewGroup, int parentId, final ArrayList<View> subViews)
	{
		ViewGroup parent = null;
		if (parentId == 0)
		{
			parent = mViewContainer;
		}
		else
		{
			parent = mUiToViewMap.get(parentId);
		}
		
		if (parent != null && mContext != null)
		{
			final ViewGroup fParent = parent;
			mContext.runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					fParent.setClipChildren(false);
					fParent.setClipToPadding(false);
					for (View v : subViews)
					{
						viewGroup.addView(v);
					}
					fParent.addView(viewGroup);
				}
			});
		}
		else
		{
			return 0;
		}
		
		bookView(parentId, ++mUid, viewGroup);
		return (mUid);
	}
	
	/**
	 * Records the wrapper under its uid and links it to its parent both ways, making a parent's
	 * child list on its first child. Example: two adds under the root give uids 1 and 2, list {1,
	 * 2} under 0, and parent 0 for each.
	 */
	private synchronized void bookView(int parentUid, int childUid, ViewGroup viewGroup)
	{
		if (mUiToViewMap != null)
		{
			mUiToViewMap.put(childUid, viewGroup);
		}
		
		if (mParent2ChildListMap != null)
		{
			ArrayList<Integer> list = mParent2ChildListMap.get(parentUid);
			if (list == null)
			{
				list = new ArrayList<>();
				mParent2ChildListMap.put(parentUid, list);
			}
			list.add(childUid);
		}
		
		if (mChild2ParentMap != null)
		{
			mChild2ParentMap.put(childUid, parentUid);
		}
	}
	
	private int getGravity()
	{
		return 0;
	}
	
	/**
	 * The int casts cut fractions off. The size is set only when both width and height are
	 * positive, otherwise the view wraps its content; e.g. (10.7, 20, 0, 50) gives margins 10 and
	 * 20 with wrap-content size.
	 */
	private FrameLayout.LayoutParams getScaledLayoutParams(float left, float top, float width, float height)
	{
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ((int) left);
		layoutParams.topMargin = ((int) top);
		if (width > 0f && height > 0f)
		{
			layoutParams.width = ((int) width);
			layoutParams.height = ((int) height);
		}
		return layoutParams;
	}
	
	/**
	 * Walks the subtree depth-first, dropping each descendant's wrapper and child list and
	 * reporting each uid to the listener, children before their parent.
	 */
	private void onViewRemove(int id)
	{
		//清除子视图
		ArrayList<Integer> children = mParent2ChildListMap.get(id);
		if (children != null)
		{
			for (Integer cUid : children)
			{
				onViewRemove(cUid);
			}
		}
		
		mParent2ChildListMap.remove(id);
		mUiToViewMap.remove(id);
		
		if (mUIChangeListener != null)
		{
			mUIChangeListener.onViewRemove(id);
		}
	}
	
	/**
	 * Detaches the wrapper from its current parent, then clears its subtree from the maps; the
	 * subtree walk and its callbacks run only when the wrapper is still attached. The cast holds
	 * because every add method books a FrameLayout.
	 */
	private void removeUIInner(int id)
	{
		FrameLayout fl = (FrameLayout) mUiToViewMap.get(id);
		if (fl != null)
		{
			ViewParent parent = fl.getParent();
			if (parent != null && parent instanceof ViewGroup)
			{
				ViewGroup vg = (ViewGroup) parent;
				vg.removeView(fl);
				
				onViewRemove(id);
			}
			
			mUiToViewMap.remove(id);
		}
	}
	
	/**
	 * Normal is required, while pressed and disabled are used only when non-empty; any image that
	 * fails to decode returns 0 with nothing added. The disabled image is keyed on the negated
	 * enabled state, so setButtonEnable(uid, false) shows it.
	 */
	public int addButton(int parentId, byte[] normalImage, byte[] pressedImage, byte[] disabledImage, float left, float top, float width, float height)
	{
		if (normalImage == null)
		{
			return 0;
		}
		
		Bitmap b = BitmapFactory.decodeByteArray(normalImage, 0, normalImage.length);
		
		StateListDrawable d = new StateListDrawable();
		BitmapDrawable normalDrawable = null;
		if (b != null)
		{
			normalDrawable = LuaUIUtil.createBitmapDrawable(mContext, b);
		}
		else
		{
			return 0;
		}
		
		if (pressedImage != null && pressedImage.length != 0)
		{
			b = BitmapFactory.decodeByteArray(pressedImage, 0, pressedImage.length);
			if (b == null)
			{
				return 0;
			}
			BitmapDrawable bitmapDrawable = LuaUIUtil.createBitmapDrawable(mContext, b);
			d.addState(new int[] { pressed }, bitmapDrawable);
		}
		
		if (disabledImage != null && disabledImage.length != 0)
		{
			b = BitmapFactory.decodeByteArray(disabledImage, 0, disabledImage.length);
			if (b == null)
			{
				return 0;
			}
			BitmapDrawable bitmapDrawable = LuaUIUtil.createBitmapDrawable(mContext, b);
			d.addState(new int[] { -enable }, bitmapDrawable);
		}
		// The first matching state wins and the empty state matches any, so it goes last.
		d.addState(new int[] {}, normalDrawable);
		
		// The image is the wrapper's only child, which is where changeImage, setButtonEnable and
		// setImageCircle look for it, at index 0.
		ImageView imageView = new ImageView(mContext);
		imageView.setClickable(true);
		imageView.setOnTouchListener(mOnTouchListener);
		LuaUIUtil.setViewBackground(imageView, d);
		FrameLayout frameLayout = new FrameLayout(mContext);
		frameLayout.setLayoutParams(getScaledLayoutParams(left, top, width, height));
		
		return addViewAndSetIdInner(frameLayout, parentId, imageView);
	}
	
	/**
	 * Same path as addButton with a single bitmap background; null or undecodable bytes return 0
	 * with nothing added.
	 */
	public int addImage(int parentId, byte[] pngBuffer, float left, float top, float width, float height)
	{
		if (pngBuffer == null)
		{
			return 0;
		}
		ImageView imageView = new ImageView(mContext);
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(pngBuffer, 0, pngBuffer.length);
		if (bitmap != null)
		{
			imageView.setClickable(true);
			imageView.setOnTouchListener(mOnTouchListener);
			
			BitmapDrawable bitmapDrawable = LuaUIUtil.createBitmapDrawable(mContext, bitmap);
			LuaUIUtil.setViewBackground(imageView, bitmapDrawable);
		}
		else
		{
			return 0;
		}
		
		FrameLayout frameLayout = new FrameLayout(mContext);
		frameLayout.setLayoutParams(getScaledLayoutParams(left, top, width, height));
		return addViewAndSetIdInner(frameLayout, parentId, imageView);
	}
	
	/**
	 * When borderWidth is positive, a second copy of the text drawn with a stroked paint in
	 * borderColor is laid over the plain one, giving outlined text. The wrapper's size comes from
	 * the measured text, since only left and top are given.
	 */
	public int addLabel(int parentId, float left, float top, String text, String fontName, float fontSize, int fontColor, float borderWidth, int borderColor)
	{
		Typeface typeface = LuaUIUtil.getFontTypeByStr(mContext, fontName);
		
		final TextView textView = new TextView(mContext);
		textView.setText(text);
		textView.setTypeface(typeface);
		textView.setTextColor(fontColor);
		textView.setTextSize(fontSize);
		
		TextView textStrokeView = null;
		if (borderWidth > 0.0f)
		{
			textStrokeView = new TextView(mContext);
			textStrokeView.setText(text);
			textStrokeView.setTypeface(typeface);
			textStrokeView.setTextColor(borderColor);
			textStrokeView.setTextSize(fontSize);
			
			TextPaint tp = textStrokeView.getPaint();
			tp.setStyle(Paint.Style.STROKE);//设置为空心字体
			tp.setStrokeWidth(borderWidth);//设置空心字体的边框 粗细
			tp.setFakeBoldText(true);//设置字体变为粗体
		}
		
		// measureText treats the whole string as one line, so the height is one line height even
		// if the text has line breaks.
		float originalWidth = textView.getPaint().measureText(text);
		float originalHeight = textView.getLineHeight();
		
		FrameLayout frameLayout = new FrameLayout(mContext);
		// Zero size leaves wrap-content here; the next two lines then write the measured size into
		// the same params object.
		frameLayout.setLayoutParams(getScaledLayoutParams(left, top, 0.0f, 0.0f));
		((FrameLayout.LayoutParams) frameLayout.getLayoutParams()).width = ((int) originalWidth);
		((FrameLayout.LayoutParams) frameLayout.getLayoutParams()).height = ((int) originalHeight);
		
		ArrayList<View> viewList = new ArrayList<>();
		viewList.add(textView);
		if (textStrokeView != null)
		{
			viewList.add(textStrokeView);
		}
		
		return addViewInner(frameLayout, parentId, viewList);
	}
	
	/**
	 * A plain container meant as parent for other elements. It never intercepts or consumes
	 * touches, so events reach its children and fall through it where no child takes them.
	 */
	public int addView(int parentId, float left, float top, float width, float height)
	{
		FrameLayout frameLayout = new FrameLayout(mContext)
		{
			@Override public boolean dispatchTouchEvent(MotionEvent ev)
			{
				return super.dispatchTouchEvent(ev);
			}
			
			@Override public boolean onInterceptTouchEvent(MotionEvent ev)
			{
				return false;
			}
			
			@Override public boolean onTouchEvent(MotionEvent event)
			{
				return false;
			}
		};
		frameLayout.setLayoutParams(getScaledLayoutParams(left, top, width, height));
		
		return addViewAndSetIdInner(frameLayout, parentId, null);
	}
	
	/**
	 * The opacity is a factor applied to the current alpha, not a target. The animated path resets
	 * alpha to 1 on the UI thread and animates from the old value to the product, then sets the
	 * product on end. For example, alpha 0.8 with opacity 0.5 animates from 0.8 to 0.4 and ends
	 * with alpha 0.4, as the instant path does.
	 */
	public void animateOpacity(int uid, final float opacity, final float duration)
	{
		final FrameLayout fLayout = (FrameLayout) mUiToViewMap.get(uid);
		if (fLayout != null)
		{
			// The instant path needs setAlpha, which needs Honeycomb; every other case goes
			// through the Animation.
			if (duration <= 0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fLayout.setAlpha(fLayout.getAlpha() * opacity);
					}
				});
			}
			else
			{
				final float startAlpha = fLayout.getAlpha();
				final Animation animation = new AlphaAnimation(startAlpha, startAlpha * opacity);
				animation.setDuration((long) (duration * 1000));
				// Fill-after holds the end alpha until onAnimationEnd sets it on the view itself.
				animation.setFillAfter(true);
				animation.setInterpolator(new LinearInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override public void onAnimationEnd(Animation animation)
					{
						fLayout.clearAnimation();
						fLayout.setAlpha(startAlpha * opacity);
					}
					
					@Override public void onAnimationRepeat(Animation animation)
					{
					}
					
					@Override public void onAnimationStart(Animation animation)
					{
					}
				});
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						// The animation's alpha multiplies with the view's own, so without this
						// reset 0.8 and 0.5 would show from 0.64 to 0.32.
						fLayout.setAlpha(1f);
						fLayout.startAnimation(animation);
					}
				});
			}
		}
	}
	
	/**
	 * The rotation in degrees is added to the current rotation on both paths.
	 */
	public void animateRotation(int uid, final float rotation, final float duration)
	{
		final FrameLayout fLayout = (FrameLayout) mUiToViewMap.get(uid);
		if (fLayout != null)
		{
			if (duration <= 0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fLayout.setRotation(fLayout.getRotation() + rotation);
					}
				});
			}
			else
			{
				// A pivot at 0.5 relative to the view itself turns it about its own centre. The
				// rotation is in degrees and is added to the current rotation.
				final Animation animation = new RotateAnimation(0, rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration((long) (duration * 1000));
				animation.setInterpolator(new LinearInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					// The animation leaves the view's own rotation untouched, so the end handler
					// adds the delta once it is cleared; e.g. a view at 30 degrees turned by 45
					// ends at 75.
					@Override public void onAnimationEnd(Animation animation)
					{
						fLayout.clearAnimation();
						fLayout.setRotation(fLayout.getRotation() + rotation);
					}
					
					@Override public void onAnimationRepeat(Animation animation)
					{
					}
					
					@Override public void onAnimationStart(Animation animation)
					{
					}
				});
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fLayout.startAnimation(animation);
					}
				});
			}
		}
	}
	
	/**
	 * Factors multiply the current scale on both paths, e.g. 2 then 0.5 returns to the first size.
	 * The animation runs from 1 to the factors about the centre, on top of the view's own scale,
	 * and the end handler then applies the product.
	 */
	public void animateScale(int uid, final float scaleX, final float scaleY, final float duration)
	{
		final FrameLayout fLayout = (FrameLayout) mUiToViewMap.get(uid);
		if (fLayout != null)
		{
			if (duration <= 0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fLayout.setScaleX(fLayout.getScaleX() * scaleX);
						fLayout.setScaleY(fLayout.getScaleY() * scaleY);
					}
				});
			}
			else
			{
				final Animation animation = new ScaleAnimation(1, scaleX, 1, scaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration((long) (duration * 1000));
				animation.setInterpolator(new LinearInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override public void onAnimationEnd(Animation animation)
					{
						fLayout.clearAnimation();
						fLayout.setScaleX(fLayout.getScaleX() * scaleX);
						fLayout.setScaleY(fLayout.getScaleY() * scaleY);
					}
					
					@Override public void onAnimationRepeat(Animation animation)
					{
					}
					
					@Override public void onAnimationStart(Animation animation)
					{
					}
				});
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fLayout.startAnimation(animation);
					}
				});
			}
		}
	}
	
	/**
	 * Offsets are in pixels and add to the current translation, not to the layout margins; e.g.
	 * two calls of (10, 0) move the element 20 to the right. The animation runs from 0 to the
	 * offset on top of the existing translation, then the end handler adds it for good.
	 */
	public void animateTransform(int uid, final float transX, final float transY, final float duration)
	{
		final FrameLayout fLayout = (FrameLayout) mUiToViewMap.get(uid);
		if (fLayout != null)
		{
			if (duration <= 0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fLayout.setTranslationY(fLayout.getTranslationY() + transY);
						fLayout.setTranslationX(fLayout.getTranslationX() + transX);
					}
				});
			}
			else
			{
				final Animation animation = new TranslateAnimation(0, transX, 0, transY);
				animation.setDuration((long) (duration * 1000));
				animation.setInterpolator(new LinearInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override public void onAnimationEnd(Animation animation)
					{
						fLayout.clearAnimation();
						fLayout.setTranslationY(fLayout.getTranslationY() + transY);
						fLayout.setTranslationX(fLayout.getTranslationX() + transX);
					}
					
					@Override public void onAnimationRepeat(Animation animation)
					{
					}
					
					@Override public void onAnimationStart(Animation animation)
					{
					}
				});
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						fLayout.startAnimation(animation);
					}
				});
			}
		}
	}
	
	/**
	 * Decoding runs on the calling thread; a null array, a failed decode or an unknown uid does
	 * nothing. Only an ImageView at index 0 of the wrapper is changed.
	 */
	public void changeImage(final int uid, byte[] img)
	{
		if (img == null)
		{
			return;
		}
		
		final Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
		if (bmp != null)
		{
			FrameLayout parentView = (FrameLayout) mUiToViewMap.get(uid);
			if (parentView != null)
			{
				View child = parentView.getChildAt(0);
				if (child != null)
				{
					if (!(child instanceof ImageView))
					{
						LuaUILogUtil.LogE("the view(" + uid + "-" + child.getClass().getSimpleName() + ") is not a ImageView");
						return;
					}
					
					final ImageView fView = (ImageView) child;
					
					mContext.runOnUiThread(new Runnable()
					{
						@Override public void run()
						{
							// A button's background is a state list, whose images are left alone.
							if (fView.getBackground() instanceof BitmapDrawable)
							{
								// The replaced bitmap is recycled in the same UI-thread task that
								// swaps the background, so it is not drawn again after being
								// freed.
								Bitmap oldBitmap = ((BitmapDrawable) fView.getBackground()).getBitmap();
								if (oldBitmap != null && !oldBitmap.isRecycled())
								{
									oldBitmap.recycle();
								}
							}
							
							BitmapDrawable bitmapDrawable = LuaUIUtil.createBitmapDrawable(mContext, bmp);
							LuaUIUtil.setViewBackground(fView, bitmapDrawable);
						}
					});
				}
			}
		}
	}
	
	/**
	 * removeAllUI needs mContext to post its work, so it runs before the fields are nulled.
	 */
	public void destroy()
	{
		removeAllUI();
		mContext = null;
		mViewContainer = null;
		mUIChangeListener =  null;
		mOnTouchListener = null;
	}
	
	/**
	 * Uids of 0 or below give the root container; an unknown uid gives null, as does a null root.
	 */
	public ViewGroup getViewGroup(int parentId)
	{
		ViewGroup parent = mViewContainer;
		if (parentId > 0 && mViewContainer != null)
		{
			parent = mUiToViewMap.get(parentId);
		}
		
		return parent;
	}
	
	/**
	 * Reports the flag last set by show, not the container's actual visibility.
	 */
	public boolean isVisbile()
	{
		return mVisible;
	}
	
	public void registerTouchEventListener(View.OnTouchListener listener)
	{
		mOnTouchListener = listener;
	}
	
	public void registerUIListener(UIChangeCallback uiChangeListener)
	{
		mUIChangeListener = uiChangeListener;
	}
	
	/**
	 * Detaches every booked wrapper, nested ones included, then empties the three maps and sends
	 * one onViewClear rather than an onViewRemove per uid.
	 */
	public void removeAllUI()
	{
		mContext.runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				synchronized (LuaUIManager.this)
				{
					for (int i = 0 ; i < mUiToViewMap.size() ; i++)
					{
						ViewGroup viewGroup = mUiToViewMap.valueAt(i);
						ViewParent parent = viewGroup.getParent();
						if (parent != null && parent instanceof ViewGroup)
						{
							ViewGroup vg = (ViewGroup) parent;
							vg.removeView(viewGroup);
						}
					}
					
					mUiToViewMap.clear();
					mParent2ChildListMap.clear();
					mChild2ParentMap.clear();
					
					if (mUIChangeListener != null)
					{
						mUIChangeListener.onViewClear();
					}
				}
			}
		});
	}
	
	/**
	 * The posted work removes the element and its subtree, then unlinks the uid from its parent's
	 * child list and drops its parent link; an unknown uid changes nothing.
	 */
	public void removeUI(final int uid)
	{
		if (mContext != null)
		{
			mContext.runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					synchronized (LuaUIManager.this)
					{
						removeUIInner(uid);
						
						mParent2ChildListMap.remove(uid);
						
						// removeUIInner leaves mChild2ParentMap alone, so the parent link is still
						// there to find.
						Integer parentUid = mChild2ParentMap.get(uid);
						if (parentUid != null)
						{
							ArrayList<Integer> children = mParent2ChildListMap.get(parentUid);
							if (children != null)
							{
								for (int i = 0 ; i < children.size() ; i++)
								{
									// The Integer from the list unboxes to int here, so the
									// compare is by value.
									if (children.get(i) == uid)
									{
										children.remove(i);
									}
								}
							}
						}
						mChild2ParentMap.remove(uid);
					}
				}
			});
		}
	}
	
	/**
	 * Clickable and enabled are set together; a disabled element shows the disabled image from
	 * addButton and takes no clicks.
	 */
	public void setButtonEnable(int uid, final boolean enabled)
	{
		FrameLayout parentView = (FrameLayout) mUiToViewMap.get(uid);
		if (parentView != null)
		{
			final ImageView imageView = (ImageView) parentView.getChildAt(0);
			if (imageView != null)
			{
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						imageView.setClickable(enabled);
						imageView.setEnabled(enabled);
					}
				});
			}
		}
	}
	
	/**
	 * Replaces the background with a circular copy from LuaUIUtil.getCircleBitmap and recycles the
	 * original only after the new drawable is in place.
	 */
	public void setImageCircle(int uid)
	{
		FrameLayout parentView = (FrameLayout) mUiToViewMap.get(uid);
		if (parentView != null)
		{
			final ImageView imageView = (ImageView) parentView.getChildAt(0);
			if (imageView != null)
			{
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						// A button's background is a state list, which has no single bitmap to cut.
						if (!(imageView.getBackground() instanceof BitmapDrawable))
						{
							LuaUILogUtil.LogE("the view(" + imageView.getId() + ") has no single image");
							return;
						}
						BitmapDrawable drawable = (BitmapDrawable) imageView.getBackground();
						Bitmap oldBmp = drawable.getBitmap();
						Bitmap newBmp = LuaUIUtil.getCircleBitmap(oldBmp);
						BitmapDrawable bitmapDrawable = LuaUIUtil.createBitmapDrawable(mContext, newBmp);
						LuaUIUtil.setViewBackground(imageView, bitmapDrawable);
						
						if (oldBmp != null && !oldBmp.isRecycled())
						{
							oldBmp.recycle();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Expects the text at index 0 and an optional stroke copy at index 1, as addLabel builds them.
	 * Only the width is measured again, so the height set by addLabel stays.
	 */
	public void setLabelText(final int uid, final String text)
	{
		FrameLayout parentView = (FrameLayout) mUiToViewMap.get(uid);
		if (parentView != null)
		{
			View child0 = parentView.getChildAt(0);
			View child1 = parentView.getChildAt(1);
			if (child0 != null && child0 instanceof TextView)
			{
				if (child1 == null || child1 instanceof TextView)
				{
					final TextView textView = (TextView) child0;
					final TextView textStrokeView = (TextView) child1;
					
					final FrameLayout layout = parentView;
					mContext.runOnUiThread(new Runnable()
					{
						@Override public void run()
						{
							if (textView != null)
							{
								textView.setText(text);
								float originalWidth = textView.getPaint().measureText(text);
								layout.getLayoutParams().width = ((int) originalWidth);
							}
							
							if (textStrokeView != null)
							{
								textStrokeView.setText(text);
							}
						}
					});
				}
				else
				{
					LuaUILogUtil.LogE("the view(" + uid + ") is not a TextView for text border, ");
				}
			}
			else
			{
				LuaUILogUtil.LogE("the view(" + uid + ") is not a TextView");
			}
		}
	}
	
	/**
	 * INVISIBLE keeps the element's layout space; a hidden element keeps its uid and children.
	 */
	public void setVisible(int uid, final boolean visible)
	{
		final FrameLayout layout = (FrameLayout) mUiToViewMap.get(uid);
		if (layout != null)
		{
			mContext.runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					layout.setVisibility(visible ?  View.VISIBLE : View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * Hides or shows the root container as a whole. A call with the current state is skipped, and
	 * mVisible changes even when there is no container or activity to post to.
	 */
	public void show(final boolean visible)
	{
		if (visible != mVisible)
		{
			mVisible = visible;
			
			if (mViewContainer != null && mContext != null)
			{
				mContext.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						mViewContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
					}
				});
			}
		}
	}
}
