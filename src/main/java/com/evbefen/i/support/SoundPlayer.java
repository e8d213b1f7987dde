/*
 * Creates one MediaPlayer for each voice prompt from the identifiers in AppResources.Raw and
 * releases them all in finalize. The fields are public, so callers reach a given prompt's player
 * directly. Each player is created at construction, so building the object loads every clip at
 * once. A field is null if MediaPlayer.create could not load its resource.
 */
package com.evbefen.i.support;

import android.content.Context;
import android.media.MediaPlayer;

public final class SoundPlayer {
    public MediaPlayer captureSound;
    public MediaPlayer moveEyeHeatherSound;
    public MediaPlayer keepMovingSound;
    public MediaPlayer eyeQualifiedHeatherSound;
    public MediaPlayer noEyeQualifiedHeatherSound;
    public MediaPlayer noEyeDetectedHeatherSound;
    public MediaPlayer captureAbortedHeatherSound;
    public MediaPlayer moveEyeCloserHeatherSound;
    public MediaPlayer moveEyeFartherHeatherSound;
    public MediaPlayer deviceDetectedSound;
    public MediaPlayer deviceDisconnectedSound;
    public MediaPlayer faceBlinkSound;
    public MediaPlayer faceFocusFaceSound;
    public MediaPlayer faceOpenSound;
    public MediaPlayer faceTakeSnapSound;
    public MediaPlayer faceTurnLeftSound;
    public MediaPlayer faceTurnRightSound;
    public MediaPlayer faceSmileSound;

    /**
     * Loads 18 players in a fixed order; each holds native playback resources until released.
     * MediaPlayer.create returns a player that is already prepared, so start can be called without
     * a prepare step.
     */
    public SoundPlayer(Context context) {
        captureSound = MediaPlayer.create(context, AppResources.Raw.capture);
        moveEyeHeatherSound = MediaPlayer.create(context, AppResources.Raw.move_eye_heather);
        keepMovingSound = MediaPlayer.create(context, AppResources.Raw.keepmoving);
        eyeQualifiedHeatherSound = MediaPlayer.create(context, AppResources.Raw.eye_qualified_heather);
        noEyeQualifiedHeatherSound = MediaPlayer.create(context, AppResources.Raw.no_eye_qualified_heather);
        noEyeDetectedHeatherSound = MediaPlayer.create(context, AppResources.Raw.no_eye_detected_heather);
        captureAbortedHeatherSound = MediaPlayer.create(context, AppResources.Raw.capture_aborted_heather);
        moveEyeCloserHeatherSound = MediaPlayer.create(context, AppResources.Raw.move_eye_closer_heather);
        moveEyeFartherHeatherSound = MediaPlayer.create(context, AppResources.Raw.move_eye_farther_heather);
        deviceDetectedSound = MediaPlayer.create(context, AppResources.Raw.device_detected);
        deviceDisconnectedSound = MediaPlayer.create(context, AppResources.Raw.device_disconnected);
        faceBlinkSound = MediaPlayer.create(context, AppResources.Raw.face_blink);
        faceFocusFaceSound = MediaPlayer.create(context, AppResources.Raw.face_focus_face);
        faceOpenSound = MediaPlayer.create(context, AppResources.Raw.face_open);
        faceTakeSnapSound = MediaPlayer.create(context, AppResources.Raw.face_take_snap);
        faceTurnLeftSound = MediaPlayer.create(context, AppResources.Raw.face_turn_left);
        faceTurnRightSound = MediaPlayer.create(context, AppResources.Raw.face_turn_right);
        faceSmileSound = MediaPlayer.create(context, AppResources.Raw.face_smile);
    }

    /**
     * Runs only when the garbage collector finalizes the object, at no fixed time, so the players
     * stay allocated until then. The players are independent, so the order of the release calls
     * does not matter.
     */
    @Override
    public final void finalize() {
        captureSound.release();
        keepMovingSound.release();
        eyeQualifiedHeatherSound.release();
        moveEyeHeatherSound.release();
        noEyeQualifiedHeatherSound.release();
        noEyeDetectedHeatherSound.release();
        captureAbortedHeatherSound.release();
        moveEyeCloserHeatherSound.release();
        moveEyeFartherHeatherSound.release();
        deviceDetectedSound.release();
        deviceDisconnectedSound.release();
        faceBlinkSound.release();
        faceFocusFaceSound.release();
        faceOpenSound.release();
        faceTakeSnapSound.release();
        faceTurnLeftSound.release();
        faceTurnRightSound.release();
        faceSmileSound.release();
    }
}
