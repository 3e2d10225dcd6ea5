/*
 * Lists .wav assets under sounds/controller, groups their variants under shared keys, and hands
 * the groups to a single-thread background loader. When a sound finishes loading, the registered
 * SoundLoadListener is called. tryPlay picks a random loaded variant for a key and avoids
 * repeating the index picked last time for that key. expirePending retries queued requests until
 * they are 1500 ms old. The hit and release counts are worked out once, from the group keys
 * present at construction.
 */
package unnamed;

import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dormera.one.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

public final class StickSoundPlayer {
   /**
    * Group 1 is the prefix and group 2 a single digit; the name must end in one lowercase letter,
    * as in stick_hit_3_b.
    */
   public static final RegexMatcher STICK_SOUND_PATTERN = new RegexMatcher("(stick_hit|stick_release)_(\\d)_[a-z]");
   public final SoundPool soundPool;
   public final Handler mainHandler;
   public final ExecutorService loader;
   /**
    * The field is volatile, so a write from another thread is seen by the next tryPlay.
    */
   public volatile boolean muted;
   /**
    * It starts as an empty map, and while it is empty tryPlay returns false so requests can stay
    * queued.
    */
   public Map soundGroups;
   public final HashSet loadedIds;
   /**
    * Maps each key to the index picked last time for it, which the next pick excludes.
    */
   public final HashMap lastIndex;
   public final RenderQueue pending;
   public final int hitCount;
   public final int releaseCount;

   public StickSoundPlayer(MainActivity activity) {
      // The pool plays at most 12 streams at once.
      this.soundPool = (new SoundPool.Builder()).setMaxStreams(12).setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.loader = Executors.newSingleThreadExecutor();
      this.soundGroups = EmptyMap.INSTANCE;
      this.loadedIds = new HashSet();
      this.lastIndex = new HashMap();
      this.pending = new RenderQueue();
      try {
         AssetManager am = activity.getAssets();
         String[] assetFiles = am.list("sounds/controller");
         String[] files;
         // A null listing counts as empty. That gives no groups, and both counts come out as 1.
         if(assetFiles == null) {
            files = new String[0];
         } else {
            files = assetFiles;
         }

         ArrayList wavFiles = new ArrayList();
         int count = files.length;

         String fileName;
         for(int index = 0; index < count; ++index) {
            fileName = files[index];
            if(StringUtils.endsWith(fileName, ".wav", false)) {
               wavFiles.add(fileName);
            }
         }

         Iterable sortedFiles;
         // Sorting keeps variants in a stable order inside each group and fixes the insertion
         // order of the LinkedHashMap. Zero or one file needs no sort.
         if(wavFiles.size() <= 1) {
            sortedFiles = CollectionUtils.toList(wavFiles);
         } else {
            Object[] fileArray = wavFiles.toArray(new Comparable[0]);
            Comparable[] comparables = (Comparable[])fileArray;
            if(comparables.length > 1) {
               Arrays.sort(comparables);
            }

            sortedFiles = Arrays.asList(fileArray);
         }

         LinkedHashMap groups = new LinkedHashMap();
         Iterator iterator = sortedFiles.iterator();

         while(iterator.hasNext()) {
            Object file = iterator.next();
            // The .wav suffix is matched case-sensitively, as in the filter above.
            String name = StringUtils.removeSuffix((String)file, ".wav");

            // Variants such as stick_hit_1_a share the key stick_hit_1; other names are cut at the last underscore.
            Matcher matcher = STICK_SOUND_PATTERN.pattern.matcher(name);
            RegexMatch match;
            if(!matcher.matches()) {
               match = null;
            } else {
               match = new RegexMatch(matcher, name);
            }

            if(match != null) {
               MatchGroups m = (MatchGroups)match.groups;
               if(m == null) {
                  m = new MatchGroups(match);
                  match.groups = m;
               }

               Object prefix = m.get(1);
               m = (MatchGroups)match.groups;
               if(m == null) {
                  m = new MatchGroups(match);
                  match.groups = m;
               }

               Object number = m.get(2);
               // For example, stick_release_2_c becomes stick_release_2.
               name = prefix + "_" + number;
            } else {
               // Other names are cut at the last underscore, so ambient_loop becomes ambient; a
               // name without an underscore stays whole.
               int underscore = name.lastIndexOf('_');
               if(underscore != -1) {
                  name = name.substring(0, underscore);
               }
            }

            // Each key's list keeps the files in sorted order.
            Object group = groups.get(name);
            if(group == null) {
               group = new ArrayList();
               groups.put(name, group);
            }

            ((List) group).add(file);
         }

         // Keys stick_hit_0 and stick_hit_4 give a hitCount of 5, because gaps below the highest
         // index still count.
         this.hitCount = countSounds(groups.keySet(), "stick_hit");
         this.releaseCount = countSounds(groups.keySet(), "stick_release");
         // The listener is registered before the background task is submitted.
         this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
         this.loader.execute(new BackgroundTask(groups, am, this, (byte)0));
      } catch (Throwable thrown) {
         // Checked exceptions, such as an IOException from the asset listing, are rethrown as they
         // are without wrapping.
         throw sneakyThrow(thrown);
      }
   }

   /** Returns the highest index in 0..9 for which prefix_index exists, plus one; 1 when none exists. */
   public static int countSounds(Set names, String prefix) {
      int fallback = 0;
      // Each index from 0 to 9 is tried, and the last one whose name exists is kept. With no match
      // the fallback 0 gives 1.
      Iterator iterator = new IntSpan(0, 9, 1).iterator();
      Object highest = null;

      while(true) {
         IntSpanIterator span = (IntSpanIterator)iterator;
         if(!span.hasMore) {
            break;
         }

         Object value = span.next();
         int index = ((Number)value).intValue();
         if(names.contains((new StringBuilder(prefix)).append("_").append(index).toString())) {
            highest = value;
         }
      }

      Integer found = (Integer)highest;
      return (found != null ? found.intValue() : fallback) + 1;
   }

   public final void expirePending() {
      // Only the entries present at the start are visited, so entries re-added in this pass wait
      // for the next call. An entry queued at 1000 and checked at 2600 is 1600 ms old and is
      // dropped without being tried. A fresh entry is re-added only when tryPlay returns false.
      long now = SystemClock.uptimeMillis();
      RenderQueue queue = this.pending;

      int count = queue.size;
      for(int index = 0; index < count; ++index) {
         QueuedSound p = (QueuedSound)queue.removeFirst();
         if(now - p.queuedAt <= 1500L && !this.tryPlay(p.name, p.volume, p.callback)) {
            queue.addLast(p);
         }
      }

   }

   /**
    * Returns true when the request is used up (muted, unknown key, or played) and false when it
    * should be retried later. When muted it returns true without calling the callback.
    */
   public final boolean tryPlay(String name, float volume, SoundCallback callback) {
      if(this.muted) {
         return true;
      } else if(this.soundGroups.isEmpty()) {
         return false;
      } else {
         SoundEntry[] entries = (SoundEntry[])this.soundGroups.get(name);
         if(entries == null) {
            // An unknown key calls the callback with null and counts as handled.
            callback.onPlayed(null);
            return true;
         } else {
            List available;
            // With a positive volume only variants whose soundId has loaded qualify. With zero or
            // less every index qualifies, because nothing is played.
            if(volume > 0.0F) {
               IntSteps indices = new IntSpan(0, entries.length - 1, 1);
               ArrayList loaded = new ArrayList();
               available = loaded;
               Iterator iterator = indices.iterator();

               while(true) {
                  IntSpanIterator span = (IntSpanIterator)iterator;
                  if(!span.hasMore) {
                     break;
                  }

                  Object value = span.next();
                  int index = ((Number)value).intValue();
                  if(this.loadedIds.contains(entries[index].soundId)) {
                     loaded.add(value);
                  }
               }
            } else {
               available = CollectionUtils.toList(new IntSpan(0, entries.length - 1, 1));
            }

            if(available.isEmpty()) {
               return false;
            } else {
               Integer last = (Integer)this.lastIndex.get(name);
               List candidates = available;
               // The last index is left out only when more than one is available. For example,
               // [0,1,2] with last 1 picks from [0,2], while a lone [0] stays even if it was last.
               if(available.size() > 1) {
                  ArrayList destination = new ArrayList();
                  Iterator iterator = available.iterator();

                  while(iterator.hasNext()) {
                     Object element = iterator.next();
                     int index = ((Number)element).intValue();
                     if(last == null || index != last.intValue()) {
                        destination.add(element);
                     }
                  }

                  candidates = destination;
               }

               if(candidates.isEmpty()) {
                  throw new NoSuchElementException("Collection is empty.");
               } else {
                  int size = candidates.size();
                  int pick = ((Number)candidates.get(RandomSource.DEFAULT.nextInt(size))).intValue();
                  // The pick is recorded even when the volume is zero, so silent picks still
                  // affect the next choice.
                  this.lastIndex.put(name, pick);
                  if(volume > 0.0F) {
                     // Both channels use the same volume, with priority 1, no loop and rate 1.0.
                     this.soundPool.play(entries[pick].soundId, volume * 1.0F, volume * 1.0F, 1, 0, 1.0F);
                  }

                  callback.onPlayed(entries[pick].sound);
                  return true;
               }
            }
         }
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
