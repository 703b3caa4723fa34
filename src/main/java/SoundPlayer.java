/*
 * Plays one of five bundled MIDI cues through a single shared MMAPI Player. Each play method
 * records the requested cue index and returns early when sound is disabled. Otherwise it restarts
 * the loaded player if its cue matches currentIndex, or it releases that player, loads the new cue
 * with loadSound and plays it once through playLooped. The static player and index fields are
 * shared by every method, so only one cue is loaded at a time.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundPlayer {

	 /**
	  * Level on a 0 to 10 scale; loadSound multiplies it by 10 to fit VolumeControl's 0 to 100
	  * range, so the default 6 becomes 60.
	  */
	 static int volumeLevel = 6;

	 static boolean enabled = true;

	 static Player player = null;

	 static Player pendingPlayer = null;

	 /**
	  * Used only for its class, whose getResourceAsStream resolves the absolute paths in sounds.
	  */
	 static Object lock = (new Object());

	 /**
	  * Cue held by player, or -1 after release; the play methods compare it with requestedIndex to
	  * decide whether to reuse the player.
	  */
	 static int currentIndex = -1;

	 static int requestedIndex = -1;

	 /**
	  * Indexes into sounds and type, which are parallel arrays: entry i of each describes the same
	  * cue.
	  */
	 static final int TIP = 0, NV = 1, ACTION = 2, TIMEUP = 3, MISS = 4;

	 static String sounds[] = {
			"/sound/tip.mid",
			"/sound/nvplay.mid",
			"/sound/action.mid",
			"/sound/timeup.mid",
			"/sound/message.mid"
			};

	 static String type[] = {
			"audio/midi",
			"audio/midi",
			"audio/midi",
			"audio/midi",
			"audio/midi",
			};

	 /**
	  * Creates, realizes and prefetches a player for cue idx, then sets its volume when the device
	  * offers a VolumeControl. Every exception is swallowed, so a failed load shows up only as
	  * silence.
	  */
	 public static void loadSound(int idx) {
		currentIndex = idx;
		try {
			player = Manager.createPlayer(lock.getClass()
					.getResourceAsStream(sounds[idx]), type[idx]);
			player.realize();
			player.prefetch();
			VolumeControl volume;

			volume = (VolumeControl) player
					.getControl("VolumeControl");
			if (volume != null) {
				volume.setLevel(volumeLevel * 10);
			}
		} catch (Exception e) {
			// ignored
		}
	}

	 /**
	  * A count of 1 plays the cue once; a null player throws inside the try and nothing plays.
	  */
	 public static void playLooped(int count) {
		if (!enabled) {
			return;
		}
		try {
			player.setLoopCount(count);
			player.start();
		} catch (Exception e) {
		}
	}

	 public static void playTip() {
		requestedIndex = TIP;
		if (!enabled) {
			return;
		}
		// The same cue is still loaded, so it replays without reloading; otherwise the old player
		// is released first because loadSound overwrites the shared reference.
		if (currentIndex == requestedIndex) {
			if (player != null) {
				playLooped(1);
			} else {
				loadSound(TIP);
				playLooped(1);
			}
		} else {
			release();
			loadSound(TIP);
			playLooped(1);
		}
	}

	 public static void playTipAlternate() {
		requestedIndex = TIP;
		if (!enabled) {
			return;
		}
		if (currentIndex == requestedIndex) {
			if (player != null) {
				playLooped(1);
			} else {
				loadSound(TIP);
				playLooped(1);
			}
		} else {
			release();
			loadSound(TIP);
			playLooped(1);
		}
	}

	 public static void playTipSecondary() {
		requestedIndex = TIP;
		if (!enabled) {
			return;
		}
		if (currentIndex == requestedIndex) {
			if (player != null) {
				playLooped(1);
			} else {
				loadSound(TIP);
				playLooped(1);
			}
		} else {
			release();
			loadSound(TIP);
			playLooped(1);
		}
	}

	 public static void playTipFallback() {
		requestedIndex = TIP;
		if (!enabled) {
			return;
		}
		if (currentIndex == requestedIndex) {
			if (player != null) {
				playLooped(1);
			} else {
				loadSound(TIP);
				playLooped(1);
			}
		} else {
			release();
			loadSound(TIP);
			playLooped(1);
		}
	}

	 public static void playTimeUp() {
		requestedIndex = TIMEUP;
		if (!enabled) {
			return;
		}
		if (currentIndex == requestedIndex) {
			if (player != null) {
				playLooped(1);
			} else {
				loadSound(TIMEUP);
				playLooped(1);
			}
		} else {
			release();
			loadSound(TIMEUP);
			playLooped(1);
		}
	}

	 public static void playNvPlay() {
		requestedIndex = NV;
		if (!enabled) {
			return;
		}
		if (currentIndex == requestedIndex) {
			if (player != null) {
				playLooped(1);
			} else {
				loadSound(NV);
				playLooped(1);
			}
		} else {
			release();
			loadSound(NV);
			playLooped(1);
		}
	}

	 public static void playAction() {
		requestedIndex = ACTION;
		if (!enabled) {
			return;
		}
		if (currentIndex == requestedIndex) {
			if (player != null) {
				playLooped(1);
			} else {
				loadSound(ACTION);
				playLooped(1);
			}
		} else
		{
			release();
			loadSound(ACTION);
			playLooped(1);
		}
	}

	 public static void release() {
		if (player == null) {
			return;
		}
		// Both indices are reset before shutdown, so the next play request reloads its cue.
		currentIndex = -1;
		requestedIndex = -1;
		try {
			// Moves the player through stop, deallocate and close; player is set to null only when
			// all three calls succeed.
			player.stop();
			player.deallocate();
			player.close();
			player = null;
		}

		catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	 public static void setEnabled(boolean enabled) {
		SoundPlayer.enabled = enabled;
	}

	 public static void playMissing() {
		requestedIndex = MISS;
		if (!enabled) {
			return;
		}
		if (currentIndex == requestedIndex) {
			if (player != null) {
				playLooped(1);
			} else {
				loadSound(MISS);
				playLooped(1);
			}
		} else
		{
			release();
			loadSound(MISS);
			playLooped(1);
		}
	}

	 public static boolean isEnabled() {
		return enabled;
	}

}
