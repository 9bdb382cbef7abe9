/*
 * Plays one of four MIDI tracks through a single media player. Callers only record requests with
 * requestTrack or queueTrack, and update() later starts them, so all player creation happens
 * there. playerUpdate receives player events and sets flags that update() acts on later. It queues
 * a replay when a looping track ends, schedules a restart 500 ms after the device comes back, and
 * blocks starts for 3 s after an error. stateLog gathers one-character markers for each step, and
 * pause/resume gate the whole cycle through halted.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MidiMusicPlayer implements PlayerListener
{
	public static int STATE_IDLE = 0;
	public static int STATE_ACTIVE = 1;
	public static int STATE_PAUSED = 2;
	public static int STATE_ENDED = 3;

	/**
	 * Resource names without the leading slash or the ".mid" suffix; preloadTracks adds both, so
	 * index 0 is read from "/Music/fieldrunners_theme.mid".
	 */
	private static String[] trackPaths = { "Music/fieldrunners_theme" , "Music/grasslands" , "Music/crossroads" , "Music/drylands" };

	// Loop only these tracks (true = loop, false = play once then stop)
	private static boolean[] trackLoops = { true , true , true , true };
	// Time at which each track was last started
	private static long[] trackStartTimes = new long[4];

	/**
	 * Earliest time at which startTrack may start a track; 0 means no delay is scheduled, and a
	 * successful start resets it to 0.
	 */
	protected long resumeTime;

	/**
	 * Index of the track last started, or -1; stopPlayer resets it, so startTrack sets it again
	 * after the new player starts.
	 */
	protected int currentTrack = -1;

	/**
	 * While true, update() will not restart an interrupted track; pause sets it and requestTrack
	 * clears it.
	 */
	public boolean suppressed = false;

	private byte[][] trackData;

	private Player player;

	private boolean playing;

	public static String lastEvent = "";

	public static String previousEvent = "";

	/**
	 * Track queued by an endOfMedia event for replay on the next update(), or -1.
	 */
	private int pendingTrack = -1;

	public static boolean deviceReady = true;

	public static String stateLog = null;

	/**
	 * While in the future, startTrack only records the track and starts nothing; a deviceAvailable
	 * or started event clears it.
	 */
	public static long errorDeadline = 0;

	/**
	 * Until this is set true, requestTrack and stopPlayback return at once, so no music ever
	 * starts.
	 */
	public static boolean enabled = false;

	public MidiMusicPlayer()
	{
		trackData = new byte[4][];
	}

	/**
	 * Reads every track from index wanted up to 3 into memory, skipping tracks already loaded or
	 * without a path.
	 */
	public final void preloadTracks(int wanted, int allocWanted)
	{
		for (int i = wanted; i < 4; i++)
		{
			if (trackData[i] != null || trackPaths[i] == null)
			{
				continue;
			}
			
			trackData[i] = readResource("/" + trackPaths[i] + ".mid");
		}
	}

	/**
	 * Copies the resource one byte at a time into memory; any failure is logged and yields null,
	 * which startTrack treats as "not loaded".
	 */
	private byte[] readResource(String path)
	{
		InputStream is = null;

		ByteArrayOutputStream baos = null;

		byte[] result = null;

		try
		{
			is = Platform.openResource(this.getClass(), path);
			int nextByte;

			baos = new ByteArrayOutputStream();
			nextByte = is.read();

			while (nextByte >= 0)
			{
				baos.write(nextByte);
				nextByte = is.read();
			}

			result = baos.toByteArray();
		}
		catch (Exception e)
		{
			System.out.println("openFile "+path+": "+e);
			result = null;
		}
		finally
		{
			try
			{
				is.close();
				baos.close();
			}
			catch (Exception ignored)
			{
			}
		}

		return result;
	}

	/**
	 * Starts the given track when no error block, pending delay or missing data stops it; the
	 * previous player is always closed first.
	 */
	private void startTrack(int track)
	{
		if ((track < 0) || (track >= 4))
		{
			return;
		}

		if ((errorDeadline > 0) && (errorDeadline > Platform.currentTimeMillis())) {
            currentTrack = track;
            return;
        }

		// A pending resume delay makes every start wait, including the restart from update(),
		// until the time has passed.
		if ((resumeTime > 0) && (resumeTime > Platform.currentTimeMillis())) // resume not due yet
		{
			currentTrack = track;
			return;
		}

		byte[] data = trackData[track];

		if (data == null)
		{
			return;
		}

		stopPlayer();

		try
		{
			player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
			player.addPlayerListener(this);
			if (stateLog == null)
			{
				stateLog = "";
			}
			stateLog = stateLog + "1"; // created
			player.start();
			pendingTrack = -1;
			trackStartTimes[track] = Platform.currentTimeMillis();
			currentTrack = track;
			playing = true;
			resumeTime = 0;
		}
		catch (Throwable t)
		{
			// Keep only the simple class name of the error
			stateLog = t.toString();
			// For example "java.lang.SecurityException" becomes "SecurityException".
			int lastDot = stateLog.lastIndexOf('.');

			if (lastDot >= 0)
			{
				stateLog = stateLog.substring(lastDot + 1);
			}
			deviceReady = false;
			System.out.println("Throwable playerState="+stateLog);
		}

		// After a failure the track is still recorded, so a later deviceAvailable event can
		// schedule its restart.
		if (!deviceReady)
		{
			currentTrack = track;
		}
	}

	/**
	 * While the device is marked unavailable it only closes the player, which leaves playing and
	 * currentTrack as they are.
	 */
	private void stopPlayer()
	{
		if (!deviceReady)
		{
			if (player != null)
			{
				player.close();
			}
			player = null;
			return;
		}

		try
		{
			if (player != null)
			{
				stateLog = stateLog + "2"; // closing
				// Only call stop() while the player is started
				if (player.getState() == Player.STARTED)
				{
					try
					{
						player.stop();
					}
					catch (Exception ignored)
					{
					}
				}
				player.close();
			}
		}
		catch (Exception ignored)
		{
		}

		player = null;
		playing = false;
		currentTrack = -1;
	}

	public final void playerUpdate(Player p, String event, Object eventData)
	{
		if (Platform.isSuspended())
		{
			return;
		}

		previousEvent = lastEvent;
		lastEvent = event;

		if (event.equals("deviceAvailable"))
		{
			stateLog = stateLog + "3";
			// Only a looping track that was cut off, with no delay already pending, gets a
			// restart; update() performs it once resumeTime has passed.
			if (!deviceReady && (resumeTime == 0) && (currentTrack >= 0) && trackLoops[currentTrack])
			{
				// Resume the looping track after 500 ms
				resumeTime = Platform.currentTimeMillis() + 500;
			}
			deviceReady = true;
			errorDeadline = 0;
			return;
		}

		if (event.equals("deviceUnavailable") || event.equals("error"))
		{
			if (player != null)
			{
				deviceReady = false; // only disable the device when a player exists
				stateLog = stateLog + "4";
			}
			else {
            stateLog = stateLog + "5"; // no player, ignore
        }
			playing = false;
			// Block new playback for 3 seconds
			errorDeadline = Platform.currentTimeMillis() + 3000;
		}
		else
		if (event.equals("started"))
		{
			deviceReady = true;
			errorDeadline = 0;
			stateLog = stateLog + "6";
		}
		else
		if (event.equals("closed"))
		{
			stateLog = stateLog + "7";
			deviceReady = true;
		}
		else
		if (event.equals("endOfMedia"))
		{
			stateLog = stateLog + "e";
			
			// Track ended — replay it if it is set to loop
			if ((currentTrack >= 0) && trackLoops[currentTrack])
			{
				pendingTrack = currentTrack;
			}
			
		}

		return;
	}

	/**
	 * Ignores the request while halted or disabled, or when that track is already playing;
	 * otherwise it is kept for the next update().
	 */
	public final synchronized void requestTrack(int trackIndex)
	{
		if (halted)
			return;
		if (!enabled)
			return;
		if (playing && (currentTrack == trackIndex))
		{
			return;
		}
		suppressed = false;
		requestedTrack = trackIndex;
	}

	public final void queueTrack(int trackIndex)
	{
		if (Platform.isSuspended())
		{
			return;
		}

		requestTrack(trackIndex);
	}

	/**
	 * Drops any waiting request and closes the player at once rather than waiting for update().
	 */
	public final synchronized void stopPlayback()
	{
		if (Platform.isSuspended())
		{
			return;
		}

		if (!enabled)
			return;
		requestedTrack = -1;
		// Don't append the stop marker twice in a row
		if ((stateLog != null) && (stateLog.length() > 0) && (stateLog.charAt(stateLog.length() - 1) != '8'))
		{
			stateLog = stateLog + "8";
		}
		stopPlayer();
	}

	public final int getCurrentTrack()
	{
		return currentTrack;
	}

	/**
	 * Runs in fixed order: loop replay, then delayed restart, then explicit request. A request
	 * handled in the same call replaces a track started earlier in that call.
	 */
	public final synchronized void update()
	{
		if (halted)
			return;
		
		if (pendingTrack >= 0)
		{
			startTrack(pendingTrack);
			pendingTrack = -1;
		}

		if (currentTrack >= 0 && resumeTime > 0 && resumeTime < Platform.currentTimeMillis() && !playing && !suppressed)
		{
			startTrack(currentTrack); // Restart the track that was playing before the interruption
		}

		if (requestedTrack != -1)
		{
				startTrack(requestedTrack);
				requestedTrack = -1;
		}
	}

    /**
     * Closes the player and blocks requestTrack and update() until resume(); suppressed keeps the
     * old track from coming back by itself.
     */
    public final void pause()
    {
        if (!halted)
        {
            if (stateLog != null) {
            stateLog = stateLog + "9";
        }
            stopPlayer();
            resumeTime = 0;
            halted = true;
            suppressed = true;
        }
    }

    /**
     * Only lifts the block; no track restarts until a new request arrives, since pause left
     * suppressed set.
     */
    public final void resume()
    {
        if (halted)
        {
            halted = false;
            if (stateLog != null) {
            stateLog = stateLog + "r";
            }
        }
    }

    public boolean ready = false;

    public int loadCount = 0;

    public int lastTrack = -1;
    private int requestedTrack = -1;

    protected boolean halted = false;
}
