/*
 * Preloads two notification sounds into a SoundPool keyed by their raw resource ids, plays them by
 * that id, and frees the pool on release.
 */
package aida.android.util;

import aida.android.gen.R;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundUtil {
    
    private SoundPool mShortPlayer= null;
    private SparseIntArray mSounds= new SparseIntArray();
    
    public SoundUtil(Context pContext) {
        // At most 4 sounds play at once, on the music stream.
        mShortPlayer= new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        // The pool's own sound id is stored under the resource id, because SoundPool.play needs
        // the pool id.
        mSounds.put(R.raw.notification, mShortPlayer.load(pContext, R.raw.notification, 1));
        mSounds.put(R.raw.notification_end, mShortPlayer.load(pContext, R.raw.notification_end, 1));
    }

    public void play(int pSoundID) {
        Integer iSoundId = mSounds.get(pSoundID);
        // Plays once (loop 0) at normal rate with volume 0.99 on both channels.
        mShortPlayer.play(iSoundId, 0.99f, 0.99f, 0, 0, 1);
    }
    
    public void release() {
        // cleanup
        mShortPlayer.release();
        // After release the pool is null, so play must not be called again.
        mShortPlayer= null;
    }
}
