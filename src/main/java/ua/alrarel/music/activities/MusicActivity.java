/*
 * Drives the player screen on top of the PlaybackController singleton and its service. Button
 * clicks and queue row events call into the controller, and a receiver on the local broadcast
 * channel updates the spinner, the play/pause button, the seek bar and the song labels as playback
 * changes. Favourite state lives in isFavorite and songPosition: clicks and queue events set
 * songPosition, and favCallback updates isFavorite when a favourite request returns and
 * rebroadcasts it. onCreate must set activityContext before initViews and create the adapter
 * before registering the receiver. The player tutorial is started from onResume until it has been
 * finished once.
 */
package ua.alrarel.music.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import retrofit2.Response;

import app.ui.adapter.DragSwipeCallback;
import app.ui.adapter.QueueAdapter;
import app.cache.SongRepository;
import app.ui.events.EventSink;
import app.ui.events.SwipeListener;
import app.ui.events.ViewHolderListener;
import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.io.File;

import ua.alrarel.music.R;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.DownloadTask;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.ItemSpacingDecoration;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * Full-screen player showing the current song, the transport controls and the reorderable queue.
 * It stays in step with playback through local broadcasts on "ua.alrarel.music.music".
 */
public class MusicActivity extends BaseActivity implements ViewHolderListener
{
	/**
	 * Favourite flag of the current song; seeded from SongRepository in onCreate, reloaded on each
	 * song change and set by favCallback.
	 */
	private boolean isFavorite = false;

	private LocalBroadcastManager broadcastManager;
	private QueueAdapter queueAdapter;
	private RecyclerView queueRecycler;
	private ContentBean selectedContent;
	/**
	 * Shared with QueueAdapter so the adapter can add tutorial targets; started in onResume.
	 */
	private TapTargetSequence tutorialHelper;
	/**
	 * Queue index the last favourite or options action targeted; favCallback compares it with the
	 * current index to decide whether a reply concerns the playing song.
	 */
	private int songPosition;

	// Views
	private ProgressBar progressBar;
	private ImageButton playPauseButton, minimizeButton, shuffleButton, repeatButton;
	private SeekBar seekBar;
	private RobotoRegularTextView artistNameView;
	private RobotoBoldRegularTextView songNameView;

	private ItemTouchHelper queueTouchHelper;

	/**
	 * Lets the queue adapter start a manual drag of a row through queueTouchHelper, which exists
	 * only after onCreate has run.
	 */
	@Override
	public void onBind(RecyclerView.ViewHolder viewHolder)
	{
		queueTouchHelper.startDrag(viewHolder);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
	}

	/**
	 * Handles replies to favourite and content-detail requests started from this screen.
	 */
	private ApiCallback<AlbumDataBean> favCallback = new ApiCallback<AlbumDataBean>()
	{
		@Override
		public void checkHeaderTag(Response response)
		{
			super.checkHeaderTag(response);
		}

		@Override
		public void logEvent(Object... args)
		{
			// args[0] must be an Integer, or the unboxing cast throws.
			int type = (int) args[0];
			super.logEvent(type);
			// Type 28 sets and type 29 clears isFavorite, but only while songPosition still equals
			// the current index. The broadcast below is sent in every case, so a change made to
			// another queue row rebroadcasts the playing song's unchanged state.
			switch (type)
			{
				case 28:
					if (songPosition == PlaybackController.getInstance().getCurrentIndex()) isFavorite = true;
					break;
				case 29:
					if (songPosition == PlaybackController.getInstance().getCurrentIndex()) isFavorite = false;
					break;
			}
			Intent intent = new Intent("ua.alrarel.music.music");
			intent.putExtra("ua.alrarel.music.music.actions", "action.songFav");
			intent.putExtra("isFav", isFavorite);
			broadcastManager.sendBroadcast(intent);
		}

		@Override
		public void onSuccess(Response response)
		{
			super.onSuccess(response);
			// Only replies whose request carried header_tag 25 are handled; their body is a
			// CollectionDataBean whose isFav "0" means not a favourite. For another queue row the
			// reply opens the options sheet with that state; for the playing song it is just
			// stored.
			if (Integer.parseInt(response.raw().request().header("header_tag")) == 25)
			{
				if (songPosition != PlaybackController.getInstance().getCurrentIndex())
				{
					boolean isFavourite = !((CollectionDataBean) response.body()).getIsFav().equals("0");
					appConfig.showContentOptions(activityContext, selectedContent, songPosition, false, queueAdapter, isFavourite, "1", favCallback, null, getSupportFragmentManager());
				}
				else isFavorite = !((CollectionDataBean) response.body()).getIsFav().equals("0");
			}
		}
	};

	//Click listeners
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.like_btn:
					// The index is recorded before the request so favCallback can later tell
					// whether the answer still applies to the current song.
					songPosition = PlaybackController.getInstance().getCurrentIndex();
					AppUtils.updateLibraryStatus("1", null, null, null, PlaybackController.getInstance().getCurrent(), isFavorite);
					break;
				case R.id.play_pause_btn:
					// The tag mirrors the icon set by updatePlayState and updatePlayPauseButton:
					// "0" while paused asks for play (true), "1" while playing asks for pause
					// (false).
					switch ((String) v.getTag())
					{
						case "0":
							PlaybackController.getInstance().getService().togglePlayback(true);
							break;

						case "1":
							PlaybackController.getInstance().getService().togglePlayback(false);
							break;
					}
					break;
				case R.id.next_btn:
					PlaybackController.getInstance().getService().playNext();
					break;
				case R.id.prev_btn:
					PlaybackController.getInstance().getService().playPrevious();
					break;
				case R.id.album_more_btn:
					appConfig.showContentOptions(activityContext, PlaybackController.getInstance().getCurrent(), PlaybackController.getInstance().getCurrentIndex(), false, queueAdapter, isFavorite, "1", favCallback, null, getSupportFragmentManager());
					break;
				case R.id.watch_video_frame:
					AppUtils.fetchContentDetails(PlaybackController.getInstance().getCurrent(), "2", 222, (MusicActivity) activityContext);
					break;
				case R.id.tv_lyrics_frame:
					Intent lyricsIntent = new Intent(activityContext, LyricsActivity.class);
					lyricsIntent.putExtra("lyricsUrl", PlaybackController.getInstance().getLastPlayedId());
					lyricsIntent.putExtra("songTitle", PlaybackController.getInstance().getCurrent().getTitle());
					startActivity(lyricsIntent);
					// Pairs with LyricsActivity's slide-down exit animation.
					overridePendingTransition(R.anim.slide_up, R.anim.no_change);
					break;
				case R.id.share_btn:
					// Content type "1" selects the song share template, anything else the video
					// one; the placeholders are then filled with the current artist and title.
					String message = AppPreferences.getInstance(activityContext).getString(PlaybackController.getInstance().getCurrent().getContentType().trim().equals("1") ? "share_song_message_text" : "share_video_message_text");
					message = message.replace("<artist_name>", PlaybackController.getInstance().getCurrent().getArtistName());
					message = message.replace("<track_name>", PlaybackController.getInstance().getCurrent().getTitle());
					AppUtils.shareContent(activityContext, PlaybackController.getInstance().getCurrent().getPrimaryId(), PlaybackController.getInstance().getCurrent().getContentType(), 2, "", message);
					break;
				case R.id.shuffle_btn:
					// Turning shuffle on also calls advance(true) at once; turning it off only
					// clears the flag. The icon is swapped before the controller is updated.
					if (PlaybackController.getInstance().isShuffle())
					{
						shuffleButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.shuffle_off_a2a2a2));
						PlaybackController.getInstance().setShuffle(false);
					}
					else
					{
						shuffleButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.shuffle_on));
						PlaybackController.getInstance().setShuffle(true);
						PlaybackController.getInstance().advance(true);
					}
					break;
				case R.id.repeat_btn:
					// Each tap steps the repeat mode through 0, 1, 2 and back to 0, with the off,
					// one and all icons respectively.
					if (PlaybackController.getInstance().getRepeatMode() == 0)
					{
						repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_one));
						PlaybackController.getInstance().setRepeatMode(1);
					}
					else if (PlaybackController.getInstance().getRepeatMode() == 1)
					{
						repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_all));
						PlaybackController.getInstance().setRepeatMode(2);
						// rebuild the shuffle list if it has run out
						if (PlaybackController.getInstance().isShuffle() && PlaybackController.getInstance().getShuffleList().isEmpty())
							PlaybackController.getInstance().reshuffle();
					}
					else
					{
						repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_off_a2a2a2));
						PlaybackController.getInstance().setRepeatMode(0);
					}
					break;
				case R.id.minimize_btn:
					onBackPressed();
					break;
				case R.id.clear_queue:
					// The list is redrawn only when resetQueue reports true.
					if (PlaybackController.getInstance().resetQueue()) if (queueAdapter != null) queueAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * Binds the views, shows the shuffle and repeat icons for the controller's current modes and
	 * attaches the shared click listener. It runs before the queue adapter exists, so nothing here
	 * may touch queueAdapter.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViews()
	{
		seekBar = (SeekBar) findViewById(R.id.music_seek);
		queueRecycler = (RecyclerView) findViewById(R.id.queue_recycler);
		playPauseButton = (ImageButton) findViewById(R.id.play_pause_btn);
		progressBar = (ProgressBar) findViewById(R.id.play_progress);
		minimizeButton = (ImageButton) findViewById(R.id.minimize_btn);
		songNameView = (RobotoBoldRegularTextView) findViewById(R.id.song_name);
		artistNameView = (RobotoRegularTextView) findViewById(R.id.artist_name);
		shuffleButton = (ImageButton) findViewById(R.id.shuffle_btn);
		ImageButton nextButton = (ImageButton) findViewById(R.id.next_btn);
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev_btn);
		repeatButton = (ImageButton) findViewById(R.id.repeat_btn);
		RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.parent_relative_layout);
		RobotoRegularTextView clearQueueView = (RobotoRegularTextView) findViewById(R.id.clear_queue);
		// Drops the SeekBar's default padding so the track spans the full width.
		seekBar.setPadding(0, 0, 0, 0);
		updateSongInfo();
		if (PlaybackController.getInstance().isShuffle())
			shuffleButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.shuffle_on));
		else shuffleButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.shuffle_off_a2a2a2));
		if (PlaybackController.getInstance().getRepeatMode() == 0)
			repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_off_a2a2a2));
		else if (PlaybackController.getInstance().getRepeatMode() == 1)
			repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_one));
		else repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_all));
		minimizeButton.setOnClickListener(clickListener);
		playPauseButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		prevButton.setOnClickListener(clickListener);
		shuffleButton.setOnClickListener(clickListener);
		repeatButton.setOnClickListener(clickListener);
		clearQueueView.setOnClickListener(clickListener);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// While the user drags, isInitialized stays true so incoming action.songDuration
				// broadcasts do not move the thumb under the finger; on release the service seeks
				// to the chosen progress and updates resume.
				isInitialized = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				PlaybackController.getInstance().getService().seekTo(seekBar.getProgress());
				isInitialized = false;
			}
		});
		if (PlaybackController.getInstance() != null && PlaybackController.getInstance().getService() != null)
			PlaybackController.getInstance().getService().showPlaybackState();
		// A downward swipe anywhere on the root layout closes the screen just as back does.
		parentLayout.setOnTouchListener(new SwipeListener(activityContext)
		{
			@Override
			public void onSwipeDown()
			{
				onBackPressed();
			}
		});
	}

	/**
	 * Does nothing when there is no current song; otherwise updatePlayPauseButton queries the
	 * service directly, so the service must be available.
	 */
	private void updateSongInfo()
	{
		if (PlaybackController.getInstance().getCurrent() != null)
		{
			songNameView.setText(PlaybackController.getInstance().getCurrent().getTitle());
			artistNameView.setText(PlaybackController.getInstance().getCurrent().getArtistName());
			updatePlayPauseButton();
		}
	}

	/**
	 * Dispatches on the action extra of broadcasts on the player channel. "action.songLoading"
	 * swaps the play button for the spinner until a playing, paused or completed action restores
	 * it through updatePlayState. "action.songChanged" redraws the whole queue and reloads the
	 * favourite flag for the new current id. Duration and position values are applied unchanged to
	 * the seek bar, and seekTo receives the same scale back.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String customAction = intent.getStringExtra("ua.alrarel.music.music.actions");
			switch (customAction)
			{
				case "action.songLoading":
					progressBar.setVisibility(View.VISIBLE);
					playPauseButton.setVisibility(View.GONE);
					break;
				case "action.songPlaying":
					updatePlayState(true);
					break;
				case "action.songPaused":
					updatePlayState(false);
					break;
				case "action.songChanged":
					queueAdapter.notifyDataSetChanged();
					isFavorite = SongRepository.isSongFavourite(PlaybackController.getInstance().getCurrentId(), "1");
					updateSongInfo();
					break;
				case "action.songDuration":
					if (!isInitialized && seekBar != null)
					{
						seekBar.setMax(intent.getIntExtra("value.songTotalDuration", 0));
						seekBar.setProgress(intent.getIntExtra("value.songCurrentDuration", 0));
					}
					break;
				case "action.songCompleted":
					updatePlayState(false);
					if (seekBar != null) seekBar.setProgress(0);
					break;
			}
		}
	};

	/**
	 * Applies a state reported by broadcast; the tag is changed along with the icon so the next
	 * tap on the button toggles the right way.
	 */
	private void updatePlayState(boolean isPlaying)
	{
		progressBar.setVisibility(View.GONE);
		playPauseButton.setVisibility(View.VISIBLE);
		if (isPlaying)
		{
			playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.pause));
			playPauseButton.setTag("1");
		}
		else
		{
			playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.play));
			playPauseButton.setTag("0");
		}
	}


	/**
	 * Same result as updatePlayState, but it reads the state from the service, for use when no
	 * broadcast has arrived yet.
	 */
	private void updatePlayPauseButton()
	{
		if (PlaybackController.getInstance().getService().isMusicPlaying())
		{
			playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.pause));
			playPauseButton.setTag("1");
		}
		else
		{
			playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.play));
			playPauseButton.setTag("0");
		}
	}

	/**
	 * Receives row events from QueueAdapter. MORE_CLICK uses the cached isFavorite when the row is
	 * the playing song and otherwise looks the row up in SongRepository.
	 */
	private EventSink actionListener = (position, actionType, args) ->
	{
		switch (actionType)
		{
			case MUSIC_CONTENT_CLICK:
				PlaybackController.getInstance().getService().playSongAt(position);
				break;
			case MORE_CLICK:
				selectedContent = (ContentBean) args[0];
				songPosition = position;
				if (PlaybackController.getInstance().getCurrentId().equals(((ContentBean) PlaybackController.getInstance().getContentList().get(position)).getPrimaryId()))
					appConfig.showContentOptions(activityContext, selectedContent, position, false, queueAdapter, isFavorite, "1", favCallback, null, getSupportFragmentManager());
				else
				{
					appConfig.showContentOptions(activityContext, selectedContent, position, false, queueAdapter, SongRepository.isSongFavourite(selectedContent.getPrimaryId(), "1"), "1", favCallback, null, getSupportFragmentManager());
				}
				break;
			// The output file is taken before cancelling so the partial file can be deleted
			// afterwards; the listener and progress view registered under the song id are dropped
			// and the row is redrawn. Nothing happens when no download task exists for that id.
			case CANCEL_DOWNLOAD:
				String songId = ((ContentBean) args[0]).getPrimaryId();
				DownloadTask task = PlaybackController.getInstance().getListener(songId);
				if (task != null)
				{
					AppUtils.confirmDownload("E", task.getTag());
					File f = task.getOutputFile();
					task.cancel(true);
					PlaybackController.getInstance().removeListener(songId);
					PlaybackController.getInstance().removeProgressView(songId);
					if (f != null && f.exists()) f.delete();
					queueAdapter.notifyItemChanged(position);
				}
				break;
		}
	};

	/**
	 * activityContext is assigned before initViews because the views' icons and listeners use it;
	 * songPosition starts at the playing index.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		activityContext = this;
		songPosition = PlaybackController.getInstance().getCurrentIndex();
		isFavorite = SongRepository.isSongFavourite(PlaybackController.getInstance().getCurrentId(), "1");
		initViews();
		broadcastManager = LocalBroadcastManager.getInstance(this);
		queueRecycler.setHasFixedSize(true);
		// Keeps up to 15 off-screen rows bound so scrolling back does not rebind them.
		queueRecycler.setItemViewCacheSize(15);
		queueRecycler.setDrawingCacheEnabled(true);
		queueRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		queueRecycler.setLayoutManager(linearLayoutManager);
		// With these settings a cancelled step moves on to the next one, and a tap outside a
		// target's outer circle counts as a cancel.
		tutorialHelper = new TapTargetSequence(this);
		tutorialHelper.continueOnCancel(true);
		tutorialHelper.considerOuterCircleCanceled(true);
		queueAdapter = new QueueAdapter(activityContext, this, tutorialHelper, actionListener);
		// DragSwipeCallback passes drag and swipe gestures on the queue to the adapter.
		DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(queueAdapter);
		queueTouchHelper = new ItemTouchHelper(dragSwipeCallback);
		queueTouchHelper.attachToRecyclerView(queueRecycler);
		queueRecycler.setAdapter(queueAdapter);
		queueRecycler.addItemDecoration(new ItemSpacingDecoration(activityContext));
		// The receiver is registered last because "action.songChanged" uses queueAdapter; it is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter("ua.alrarel.music.music");
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.search_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		broadcastManager.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Only onSequenceFinish records completion, so until the sequence has finished once it
		// starts again on every resume.
		if (!AppPreferences.getInstance(activityContext).getBoolean("player_tutorial_completed", false))
		{
			tutorialHelper.listener(new TapTargetSequence.Listener()
			{
				@Override
				public void onSequenceFinish()
				{
					AppPreferences.getInstance(activityContext).putBoolean("player_tutorial_completed", true);
				}

				@Override
				public void onSequenceCanceled(TapTarget tutorialStep)
				{

				}

				@Override
				public void onSequenceStep(TapTarget tutorialStep, boolean b)
				{

				}
			});
			tutorialHelper.start();
		}
	}
}
