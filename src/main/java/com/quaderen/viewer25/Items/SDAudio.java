/*
 * Plays the first file of an audio item through a MediaPlayer held by an inner ImageView, which
 * also shows a play or pause image. The first start sets the data source and calls prepareAsync.
 * onPrepared then marks hasAudioPath and starts playback, applying the optional delay. Later
 * starts reuse the prepared player. Clicking the image toggles between pause and startAudio. On
 * completion the play image returns and the parent page's end handler gets an empty message.
 * statusToEmpty and reset release the player. startAudio sees the null player and rebuilds the
 * view, so the source is prepared again.
 */
package com.quaderen.viewer25.Items;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaderen.viewer25.SDView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDAudio extends SDItem {
	public SDView mAudioBaseView = null;
	public SDAudioView mAudioView = null;

	private String mPlayImage;
	private String mPauseImage;

	/**
	 * Full paths gathered from the FileList element; startAudio only ever plays the first entry.
	 */
	private ArrayList<String> mAudioPath = new ArrayList<String>();
	private boolean mbAutoPlay;
	/**
	 * Delay in seconds before playback starts; 0 starts at once.
	 */
	private float mDelay = 0.0f;

	public class SDAudioView extends ImageView {
		public MediaPlayer mMediaPlayer = null;
		public boolean hasAudioPath = false;

		public SDAudioView(Context context) {
			super(context);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

					if (mPlayImage != null) {
						setPlayImageView();
					}

					if (getParentPage().mEndHandler != null) {
						getParentPage().mEndHandler.sendEmptyMessage(0);
					}

				}
			});

			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// From here on the player counts as prepared, so later startAudio calls go
					// straight to start instead of setting the source again.
					hasAudioPath = true;
					mAudioView.start();
				}
			});
		}

		public void start() {
			// Example: a Delay of 1.5 schedules a one-shot timer for 1500 ms; the timer is
			// cancelled in finally so its thread ends after that single run.
			if (mDelay == 0) {
				mMediaPlayer.start();
			} else {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							mMediaPlayer.start();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							timer.cancel();
						}
					}
				}, (long) (mDelay * 1000));
			}
		}

		public void stop() {
			// Pausing and seeking to 0 rewinds the track; any exception is swallowed, so stop can
			// be called whatever state the player is in.
			try {
				mMediaPlayer.pause();
				mMediaPlayer.seekTo(0);
			} catch (Exception e) {

			}
		}

		public void pause() {
			mMediaPlayer.pause();
		}

		public void setAudioPath(String path) {
			// The player must not have a source yet; playback does not begin here but in
			// onPrepared once the asynchronous prepare finishes.
			try {
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void seekTo(int msec) {
			mMediaPlayer.seekTo(msec);
		}

		public void release() {
			try {
				if (mMediaPlayer != null) {
					// The player is nulled after release, which is the signal startAudio uses to
					// rebuild the whole audio view.
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public boolean isPlaying() {
			try {
				if (mMediaPlayer != null) {
					return mMediaPlayer.isPlaying();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public SDAudio() {

	}

	public View getView() {
		return mAudioBaseView;
	}

	public void createView() {
		mAudioBaseView = new SDView(mActivity);
		addView(mAudioBaseView);
	}

	/**
	 * Restores the play image after a pause or when playback completes; nothing changes when no
	 * play image was given.
	 */
	public void setPlayImageView() {
		if (mPlayImage != null && !mPlayImage.equals("")) {
			BitmapFactory.Options bfo = CommonUse.getBitmapOptions(mPlayImage.toString());

			mAudioView.setScaleType(ImageView.ScaleType.MATRIX);
			mAudioView.setAdjustViewBounds(true);
			mAudioView.setImageBitmap(BitmapFactory.decodeFile(mPlayImage.toString(), bfo));
		}
	}

	public void createAudioView() {
		try {
			mAudioView = new SDAudioView(mActivity);

			// Without a play image the view shows no bitmap but still takes clicks over the item's
			// frame.
			if (mPlayImage != null && !mPlayImage.equals("")) {
				BitmapFactory.Options bfo = CommonUse.getBitmapOptions(mPlayImage.toString());

				mAudioView.setScaleType(ImageView.ScaleType.MATRIX);
				mAudioView.setAdjustViewBounds(true);
				mAudioView.setImageBitmap(BitmapFactory.decodeFile(mPlayImage.toString(), bfo));
			} else {
				mAudioView.setImageBitmap(null);
			}

			mAudioView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAudioView.isPlaying()) {
						mAudioView.pause();
						setPlayImageView();

					} else {
						startAudio();
					}
				}
			});

			// The audio view is sized to the item's frame and placed without margins inside the
			// base view.
			ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) mFrame.mSize.mWidth,
					(int) mFrame.mSize.mHeight);
			((ViewGroup.MarginLayoutParams) layoutParam).setMargins(0, 0, 0, 0);
			mAudioBaseView.addView(mAudioView, layoutParam);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void startAudio() {
		try {
			// A released player, after reset, means the old view is discarded and a fresh one with
			// hasAudioPath false is built.
			if (mAudioView.mMediaPlayer == null) {
				mAudioBaseView.removeView(mAudioView);
				createAudioView();
			}

			if (!mAudioView.hasAudioPath) {
				// An empty file list throws here and the outer catch only logs it, so nothing
				// plays.
				mAudioView.setAudioPath(mAudioPath.get(0));
			} else {
				mAudioView.start();
			}

			// The pause image is shown right away, even while a delayed or asynchronous start is
			// still pending.
			if (mPauseImage != null && !mPauseImage.equals("")) {
				BitmapFactory.Options bfo = CommonUse.getBitmapOptions(mPauseImage.toString());

				mAudioView.setScaleType(ImageView.ScaleType.MATRIX);
				mAudioView.setAdjustViewBounds(true);
				mAudioView.setImageBitmap(BitmapFactory.decodeFile(mPauseImage.toString(), bfo));
			} else {
				mAudioView.setImageBitmap(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void parseElement(Element element, String name, String value) {
		// Image paths and file names are prefixed with folderPath() so they hold full paths.
		if (name.equals("FileList"))				parseFileList(element);
		else if (name.equals("PlayImage"))			mPlayImage = folderPath() + value;
		else if (name.equals("PauseImage"))			mPauseImage = folderPath() + value;
		else if (name.equals("AutoPlay"))			mbAutoPlay = boolFromStr(value);
		else if (name.equals("Delay"))				mDelay = Float.valueOf(value);
	}

	public void parseFileList(Node itemsNode) {
		NodeList node_list = itemsNode.getChildNodes();
		int icnt = node_list.getLength();

		for (int i = 0; i < icnt; ++i) {
			Node item_node = node_list.item(i);

			// Whitespace and other non-element children of FileList are skipped; only Filename
			// elements add paths.
			if (item_node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			try {
				if (item_node.getNodeName().equals("Filename")) {
					mAudioPath.add(folderPath() + item_node.getTextContent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void statusToPrepare() {
		super.statusToPrepare();

		if (mAudioBaseView == null)
			createView();

		if (mAudioView == null)
			createAudioView();

		// Preparing the page rewinds any earlier playback to the start without playing.
		mAudioView.stop();

	}

	public void statusToShown() {
		super.statusToShown();

		if (mAudioBaseView == null)
			createView();

		if (mAudioView == null)
			createAudioView();

		// With AutoPlay set, each transition to shown starts playback again.
		if (mbAutoPlay) {
			startAudio();
		}
	}

	public void statusToEmpty() {
		super.statusToEmpty();

		if (mAudioBaseView != null) {

			// The player is released before its view is removed, and both references are cleared
			// so the next prepare or show builds them anew.
			if (mAudioView != null) {
				mAudioView.release();
				mAudioBaseView.removeView(mAudioView);
				mAudioView = null;
			}

			removeView(mAudioBaseView);
			mAudioBaseView = null;
		}
	}

	public void close() {
		if (mAudioBaseView != null) {
			mAudioBaseView.setVisibility(View.GONE);
		}
	}

	public void show() {
		if (mAudioBaseView != null) {
			mAudioBaseView.setVisibility(View.VISIBLE);
		}
	}

	public void onPause() {
		try {
			if (mAudioView != null) {
				// Only a playing player is paused, leaving an idle or unprepared one untouched.
				if (mAudioView.isPlaying()) {
					mAudioView.pause();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resume() {

	}

	public void reset() {
		try {
			if (mAudioView != null) {
				// The view stays attached, but its player is gone and the prepared flag cleared,
				// so the next startAudio rebuilds it and reloads the file.
				mAudioView.release();
				mAudioView.hasAudioPath = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void performSimpleAction(int mActionNo) {
		// Codes 3 and 10 both call startAudio, 8 rewinds through stop, 9 pauses, and any other
		// code does nothing.
		switch (mActionNo) {
		case 3:
			try {
				startAudio();
			} catch (Exception e) {
				CommonUse.print(e);
			}
			return;
		case 8:
			try {
				mAudioView.stop();
			} catch (Exception e) {
				CommonUse.print(e);
			}
			return;
		case 9:
			try {
				mAudioView.pause();
			} catch (Exception e) {
				CommonUse.print(e);
			}
			return;
		case 10:
			try {
				startAudio();
			} catch (Exception e) {
				CommonUse.print(e);
			}
			return;
		}
	}
}
