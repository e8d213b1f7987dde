/*
 * Holds integer identifiers for raw audio resources, which SoundPlayer passes to
 * MediaPlayer.create to load its voice prompts. The values form one consecutive run, each name
 * mapped to a distinct number. Fields given a literal at their declaration are compile-time
 * constants: the compiler copies them into calling code, and they can serve as switch case labels.
 * Fields left blank here and assigned in the static block are not constants, so they are read at
 * run time and cannot be case labels.
 */
package com.evbefen.i.support;

public final class AppResources {
    /**
     * Nested holder for the raw resource identifiers; it has only static fields and is never
     * instantiated by the shown code.
     */
    public static final class Raw {
        public static final int capture;
        public static final int capture_aborted_heather;
        public static final int capture_finished = 2131492866;
        public static final int capturefinished2 = 2131492867;
        public static final int completed = 2131492868;
        public static final int device_detected;
        public static final int device_disconnected;
        public static final int eye_detected = 2131492872;
        public static final int eye_detected_heather = 2131492873;
        public static final int eye_detected_kate = 2131492874;
        public static final int eye_detected_mike = 2131492875;
        public static final int eye_detected_ryan = 2131492876;
        public static final int eye_qualified = 2131492877;
        public static final int eye_qualified_heather;
        public static final int face_blink;
        public static final int face_focus_face;
        public static final int face_open;
        public static final int face_smile;
        public static final int face_take_snap;
        public static final int face_turn_left;
        public static final int face_turn_right;
        public static final int keep_moving = 2131492886;
        public static final int keepmoving;
        public static final int lookstraight = 2131492888;
        public static final int move_eye_closer_heather;
        public static final int move_eye_farther_heather;
        public static final int move_eye_heather;
        public static final int move_eye_kate = 2131492892;
        public static final int move_eye_mike = 2131492893;
        public static final int move_eye_ryan = 2131492894;
        public static final int movecloser = 2131492895;
        public static final int movefarther = 2131492896;
        public static final int no_eye_detected_heather;
        public static final int no_eye_qualified_heather;
        public static final int openeyesfully = 2131492899;
        public static final int pushcloser = 2131492900;
        public static final int put_your_eye_close = 2131492901;
        public static final int start = 2131492902;

        static {
            // Each blank final declared above must be assigned exactly once in this block before
            // the class is used; dropping an assignment is a compile error, and moving a value up
            // to its declaration turns that field into an inlined constant.
            capture = 2131492864;
            capture_aborted_heather = 2131492865;
            device_detected = 2131492870;
            device_disconnected = 2131492871;
            eye_qualified_heather = 2131492878;
            face_blink = 2131492879;
            face_focus_face = 2131492880;
            face_open = 2131492881;
            face_smile = 2131492882;
            face_take_snap = 2131492883;
            face_turn_left = 2131492884;
            face_turn_right = 2131492885;
            keepmoving = 2131492887;
            move_eye_closer_heather = 2131492889;
            move_eye_farther_heather = 2131492890;
            move_eye_heather = 2131492891;
            no_eye_detected_heather = 2131492897;
            no_eye_qualified_heather = 2131492898;
        }
    }
}
