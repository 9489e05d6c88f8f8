/*
 * Base for fragments shown inside a BaseActivity: it records the action bar title when attached
 * and puts it back when destroyed, so subclasses may change the title freely. It also wraps one
 * progress dialog and slides the view held in v, which a subclass must assign before any animation
 * call.
 */
package com.jalvadex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.synevia.paper.R;

public class BaseFragment extends Fragment {
	protected View v;
	/**
	 * Set by showProgress and dismissed by hideProgress, so hideProgress has to follow a
	 * showProgress call.
	 */
	protected ProgressDialog prog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// keep previous title for restoring
		pt = ((BaseActivity) getActivity()).getSupportActionBar().getTitle().toString();
	}

	protected void showProgress() {
		prog = ProgressDialog.show(getActivity(), null, getString(R.string.wait));
	}

	protected void hideProgress() {
		prog.dismiss();
	}

	protected String pt;

	@Override
	public void onDestroy() {
		super.onDestroy();
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(pt);
	}

	/**
	 * Slides v down by its own height over 400 ms, then runs onAnimDone if one is given.
	 * Fill-after is not set, so v is drawn at its original place again once the animation ends.
	 */
	protected void moveDown(final Runnable onAnimDone) {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, v.getHeight());
		anim.setDuration(400);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (onAnimDone != null) onAnimDone.run();
			}
		});
		v.startAnimation(anim);
	}

	protected void moveUp(final Runnable onAnimDone) {
		// Mirror of moveDown: starts one measured height below and slides back into place.
		TranslateAnimation anim = new TranslateAnimation(0, 0, v.getMeasuredHeight(), 0);
		anim.setDuration(400);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (onAnimDone != null) onAnimDone.run();
			}
		});
		v.startAnimation(anim);
	}

	public void doAnimation(Runnable runnable) {
		moveDown(runnable);
	}

	public boolean animate() {
		return false;
	}
}
