/*
 * Starts the game: it opens and seeds the song database, marks each row of GameConfig.songTable
 * whose two song files exist in external storage, shows the engine's GL view with the title scene,
 * and queues texture loading on the engine's GL thread. Layers that hold no activity reference
 * reach it through the static instance, the main-looper handler and the ActivityHandlers helpers.
 * onCreate must run first, because instance and songDatabase stay null until it does.
 */
package com.evtevex.taikomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtevex.taikomaster.data.ByteInvertingDecoder;
import com.evtevex.taikomaster.data.GameConfig;
import com.evtevex.taikomaster.data.SongDatabaseHelper;
import com.evtevex.taikomaster.scene.MainScene;
import com.evtevex.taikomaster.scene.MenuScene;
import com.nd.dianjin.webservice.BusinessProcess;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.sound.AudioManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Launcher activity: opens the song database, marks the songs whose files are present, shows the
 * engine's view with the title scene and loads the textures on the engine's thread.
 */
public class TaikoMasterActivity extends Activity {
	/**
	 * Set in onCreate and read by onLockedSongClicked to build its dialogs, so it is null until
	 * the first onCreate.
	 */
	public static TaikoMasterActivity instance;

	/**
	 * Messages from the layers: 2 textures loaded, 3 title touched, 4 back to song select.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper whatever thread sends the message; codes other than 2, 3 and
			// 4 are ignored.
			switch (msg.what) {
			case 2:
				GameConfig.loaded = true;
				break;
			case 3:
				// Pushes rather than replaces, so the title scene stays underneath the select
				// scene.
				Director.getInstance().pushScene(new MainScene());
				break;
			case 4:
				// Replaces the running MainScene with a fresh one, so the select screen is rebuilt
				// from the database after a song has been unlocked.
				Director.getInstance().replaceScene(new MainScene());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Opened and seeded before the loop below reads GameConfig.songTable.
		ActivityHandlers.songDatabase = new SongDatabaseHelper(this, "taikomaster.db");
		ActivityHandlers.songDatabase.seedSongs();
		// Columns 2 and 3 hold the song's two file names; column 5 becomes "true" only when both
		// exist. The loop never writes "false", so a row keeps whatever value it had before.
		for (String[] row : GameConfig.songTable) {
			if (ActivityHandlers.songFile(row[2]).exists() && ActivityHandlers.songFile(row[3]).exists()) {
				row[5] = "true";
			}
		}
		setContentView(new WYGLSurfaceView(this));
		Director.getInstance().setResourceDecoder(new ByteInvertingDecoder());
		Director.getInstance().runWithScene(new MenuScene());
		// The textures are loaded on the engine's rendering thread, not on the UI thread.
		Director.getInstance().runOnGLThread(new TextureLoader(this));
	}

	/**
	 * What the layers reach without an activity reference.
	 */
	public static final class ActivityHandlers {
		public static SongDatabaseHelper songDatabase;

		static File songFile(String name) {
			// The path is plain concatenation, so resourceDir must end with a separator, e.g.
			// "evtevex/tg/" + "aw_tg_0001.ogg".
			return new File(Environment.getExternalStorageDirectory(), GameConfig.resourceDir + name);
		}

		/**
		 * Plays the drum sound of the song's sound set (GameConfig.soundSet, 1 to 3); lane 0 is the
		 * drum's centre and 1 its rim.
		 */
		public static void playDrumSound(int lane) {
			// GameConfig.soundSet 1 picks row 0 and lane 0 picks column 0; a soundSet outside 1 to
			// 3 or a lane other than 0 or 1 throws ArrayIndexOutOfBoundsException.
			int[][] sounds = { { R.raw.d_1_g, R.raw.d_1_b }, { R.raw.r_2_g, R.raw.r_2_b }, { R.raw.t_3_g, R.raw.t_3_b } };
			AudioManager.playEffect(sounds[GameConfig.soundSet - 1][lane]);
		}

		/**
		 * Returns the lines of the chart file under the song directory.
		 */
		public static ArrayList<String> loadNoteLines(String name) {
			ArrayList<String> lines = new ArrayList<String>();
			try {
				// A missing file raises FileNotFoundException, an IOException, so the caller gets
				// an empty list; a read error part way through returns the lines read so far.
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(songFile(name)), "UTF-8"));
				try {
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						// Leading and trailing whitespace is dropped from each line.
						lines.add(line.trim());
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return lines;
		}

		/**
		 * Offers to unlock a locked song for its price in gems (column 8), spent through the offer
		 * wall.
		 */
		public static void onLockedSongClicked(final int songId) {
			// Needs onCreate to have run, since instance is null before that.
			final TaikoMasterActivity activity = instance;
			// songId is 1-based: song 3 is row 2. Column 0 is the id string that the database
			// uses.
			final String[] row = GameConfig.songTable[songId - 1];
			// Throws NumberFormatException if column 8 is not an integer.
			final int price = Integer.parseInt(row[8]);
			new AlertDialog.Builder(activity).setTitle(R.string.unlock_title)
					.setMessage(activity.getString(R.string.unlock_message, price, row[1]))
					.setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// On success the song is unlocked in the database first, and message 4
							// then rebuilds the select scene so that it reads the new status.
							new BusinessProcess(activity).spend(price, new BusinessProcess.SpendListener() {
								public void onSpent() {
									songDatabase.unlockSong(row[0]);
									activity.handler.sendEmptyMessage(4);
								}

								public void onShortOfGems() {
									new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.gems_short, price))
											.setPositiveButton(android.R.string.ok, null).show();
								}
							});
						}
					}).setNegativeButton(R.string.cancel, new DialogDismissListener(activity)).show();
		}
	}
}
