/*
 * Shows a song title and a text body downloaded from the address passed in the launching intent.
 * onCreate reads the "lyricsUrl" and "songTitle" extras and then calls initViews, which binds the
 * views, applies any saved language and starts LyricsLoadTask. The task shows a progress dialog,
 * runs downloadText off the main thread, then dismisses the dialog and fills the lyrics view.
 * Leaving by the system back action or by tapping the header plays a slide-down exit animation.
 */
package ua.alrarel.music.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class LyricsActivity extends BaseActivity
{
	private String lyricsUrl, songTitle;
	private RobotoRegularTextView lyricsView;
	private RobotoBoldRegularTextView titleView, headView;

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lyrics);
		// A missing extra becomes an empty string, so later code never holds null; an empty
		// address makes new URL throw, downloadText returns null and the lyrics view is left as
		// laid out.
		if (getIntent().getStringExtra("lyricsUrl") != null) lyricsUrl = getIntent().getStringExtra("lyricsUrl");
		else lyricsUrl = "";
		if (getIntent().getStringExtra("songTitle") != null) songTitle = getIntent().getStringExtra("songTitle");
		else songTitle = "";
		initViews();
	}

	private void initViews()
	{
		lyricsView = (RobotoRegularTextView) findViewById(R.id.textview_lyrics);
		String lang = AppPreferences.getInstance(activityContext).getString("langCode", "");
		// The locale is changed only when a non-blank language code has been stored.
		if (lang != null && !lang.trim().isEmpty()) AppUtils.setLocale(activityContext, lang);
		titleView = (RobotoBoldRegularTextView) findViewById(R.id.tv_song_title);
		headView = (RobotoBoldRegularTextView) findViewById(R.id.tv_head);
		headView.setOnClickListener(backClickListener);
		titleView.setText(songTitle);
		new LyricsLoadTask(lyricsUrl).execute();
		// While an ad is playing the header keeps the text it has in the layout.
		if (!PlaybackController.getInstance().isAdPlaying()) headView.setText(getString(R.string.lyrics_text));
	}

	private View.OnClickListener backClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.tv_head:
					onBackPressed();
					break;
			}
		}
	};

	/**
	 * Reads the whole response body one char at a time, decoded as UTF-8, through a connection
	 * wrapped by Firebase Performance instrumentation. Any failure is logged and turns into null.
	 * It does blocking network I/O, so it must run off the main thread, as LyricsLoadTask calls
	 * it.
	 */
	public String downloadText(String URL)
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try
		{
			URL url = new URL(URL);
			reader = new BufferedReader(new InputStreamReader(((URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection())).getInputStream(), "UTF-8"));
			int charRead;
			while ((charRead = reader.read()) != -1)
			{
				char readChar = (char) charRead;
				sb.append(readChar);
			}
			reader.close();
			return sb.toString();
		}
		catch (Exception e)
		{
			AppUtils.logError(e, AppController.getInstance());
			return null;
		}
		finally
		{
			// Also runs after the early close in the try block; closing an already closed
			// BufferedReader has no effect, and on the failure path this is the only close.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception ignored)
				{
				}
			}
		}
	}


	private class LyricsLoadTask extends AsyncTask<Void, Void, String>
	{
		private String url;

		LyricsLoadTask(String url)
		{

			this.url = url;
		}

		@Override
		protected String doInBackground(Void... voids)
		{
			return downloadText(this.url);
			}

	@Override
	protected void onPostExecute(String s)
	{
		super.onPostExecute(s);
		AppUtils.dismissProgress();
		// A null (failed) or blank result leaves the view's existing text in place, but the
		// progress dialog is dismissed either way.
		if (s != null && !s.trim().isEmpty()) lyricsView.setText(s);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		AppUtils.showProgressDialog(activityContext);
	}
}
}
