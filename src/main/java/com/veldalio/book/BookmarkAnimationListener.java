/*
 * Closes the reader's popups once the drop animation started by BookmarkClickListener ends,
 * reaching the reader through that listener's text field; start and repeat events do nothing.
 */
package com.veldalio.book;

import android.view.animation.Animation;

class BookmarkAnimationListener implements Animation.AnimationListener
{
	final BookmarkClickListener clickListener;

	BookmarkAnimationListener(final BookmarkClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		clickListener.text.dismissPopups();
	}

}
