package org.wellevel.games;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FakeIntro {

	// Covers the game with the intro image beneath the banner, which stays visible; a tap removes it.
	static void showFakeAD(Cocos2dxActivity activity, RelativeLayout layout) {
		ImageView intro = new ImageView(activity);
		intro.setImageResource(R.drawable.fake_intro);
		intro.setScaleType(ImageView.ScaleType.FIT_XY);
		intro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		});
		layout.addView(intro, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}
}
