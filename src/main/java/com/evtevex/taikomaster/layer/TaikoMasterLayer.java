/*
 * Runs one play session of a drum rhythm game: it reads a chart of note lines, schedules each note
 * to scroll along a lane, judges touches against a hit zone, and hands score and accuracy to a
 * score layer. initial builds the sprites and schedules fun after 2 s. fun schedules bgMain one
 * beat later, and bgMain schedules every note, the music and playEnd. Note sprites enter and leave
 * activeNotes through the action callbacks onStart and onStop, and the touch handlers scan that
 * list and call hitNote or hitNoteLight, which update hitCount, score and the progress gauge.
 * Pause, resume, back and restart share the paused flag and the overlay buttons.
 */
package com.evtevex.taikomaster.layer;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evtevex.taikomaster.R;
import com.evtevex.taikomaster.TaikoMasterActivity;
import com.evtevex.taikomaster.data.GameConfig;
import com.evtevex.taikomaster.data.Textures;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as the callback for every action whose callback is set to this layer. An action tagged
 * 101 marks a throwaway effect sprite that onStop removes when it ends, and node tags 201 to 205
 * mark scrolling notes that onStart and onStop track in activeNotes.
 */
public class TaikoMasterLayer extends Layer implements Action.Callback {
    private boolean ready = false;
    /**
     * Number of gauge steps that fill the progress bar. Each step costs three hits, so the default
     * 57 steps need 171 hits.
     */
    private int gaugeDivisor = 57;
    /**
     * Grows by 10 for a centre hit and 5 for an edge hit, and is copied to GameConfig.score in
     * playEnd.
     */
    private int score = 0;
    private GameMultiplexLayer sceneController;
    /**
     * Seconds per beat, set to 60 / bpm in initial. At 120 bpm it is 0.5 s.
     */
    private float beatInterval;
    /**
     * Vertical position of the note lane, taken from the track bar in initial and used by every
     * note spawner.
     */
    private float laneY;
    /**
     * Chart text as loaded in initial: index 0 holds the song length in milliseconds, index 1 the
     * bpm, and each later line one note.
     */
    private ArrayList<String> noteLines;
    private Sprite drumSprite;
    private Sprite trackBarSprite;
    private int gaugeSteps = 0;
    /**
     * The hitLeft to hitRight fields cut the lane sprite into judging bands. A lane sprite at x
     * 200 and 80 wide gives 160, 180, 200, 220 and 240. The middle half is a full hit and each
     * outer quarter an edge hit.
     */
    private float hitLeft;
    private float hitCenterLeft;
    private float hitCenterX;
    private float hitCenterRight;
    private float hitRight;
    private float hitY;
    /**
     * Counts judged hits for the accuracy figure. Roll-bar hits are not counted.
     */
    private int hitCount;
    /**
     * Set in bgMain to the number of note lines, including lines whose type starts no note, and
     * used as the divisor for hitPercent.
     */
    private int totalNotes;
    private static boolean instanceCreated = false;
    private Button backButton;
    private Button continueButton;
    private Button restartButton;
    private Sprite pauseOverlay;
    /**
     * While true, both touch-began handlers return at once, so no touch is judged under the pause
     * overlay.
     */
    private boolean paused;
    private Sprite progressSprite;
    /**
     * Notes whose scroll sequence is running. onStart adds them, and a hit or onStop takes them
     * out. The touch handlers scan this list in insertion order.
     */
    private ArrayList<Node> activeNotes;
    /**
     * Position of the drum-side sprite. spawnLaneEffect puts its flashes at half or one and a half
     * times this x.
     */
    private WYPoint laneEffectAnchor;
    /**
     * Centre of the target sprite at the top right, where notes that were hit fly to.
     */
    private WYPoint noteTargetPoint;
    private WYPoint progressPoint;
    /**
     * Read once when the layer is built, so every layout value uses the size at that moment.
     */
    private WYSize windowSize = Director.getInstance().getWindowSize();
    /**
     * These three fields only keep the last selector built. Each pass of the loop in bgMain
     * replaces them, and the earlier ones stay scheduled.
     */
    private TargetSelector guMianSelector;
    private TargetSelector bigSelector;
    private TargetSelector lianSelector;

    /**
     * Only sets flags and input handling. The sprites and hit zone do not exist until initial
     * runs, and the touch handlers read them, so initial has to run before any touch.
     */
    public TaikoMasterLayer(GameMultiplexLayer controller) {
        // A narrow screen fills the bar in fewer steps. Each step then covers 1/38 of the width
        // instead of 1/57.
        if (windowSize.width < 500) {
            gaugeDivisor = 38;
        }
        sceneController = controller;
        ready = true;
        instanceCreated = true;
        activeNotes = new ArrayList<Node>();
        paused = false;
        autoRelease(true);
        setTouchEnabled(true);
        setKeyEnabled(true);
    }

    /**
     * Turns any parse failure into 0, including null, which makes Integer.parseInt throw. So "12a"
     * and "" both give 0.
     */
    private static int parseIntOrZero(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Frames sit left to right in one horizontal strip. Frame 2 of a strip 32 wide starts at x 64.
     */
    private static WYRect makeFrameRect(int frameIndex, float frameWidth, float frameHeight) {
        return WYRect.make(frameIndex * frameWidth, 0.0f, frameWidth, frameHeight);
    }

    /**
     * Star burst at the hit point. The texture is split into four equal columns. The sprite shows
     * the first column, and the animation steps through all four at 0.1 s each, 0.4 s in total.
     * The action tag 101 makes onStop remove the sprite when the animation ends.
     */
    private void playHitAnimation() {
        Sprite animSprite = Sprite.make(Textures.starTexture, WYRect.make(0.0f, 0.0f, Textures.starTexture.getWidth() / 4.0f, Textures.starTexture.getHeight()));
        animSprite.setPosition(hitCenterX, hitY);
        animSprite.autoRelease();
        Animation animation = new Animation(0);
        WYRect keyFrame1 = makeFrameRect(0, animSprite.getWidth(), animSprite.getHeight());
        WYRect keyFrame2 = makeFrameRect(1, animSprite.getWidth(), animSprite.getHeight());
        WYRect keyFrame3 = makeFrameRect(2, animSprite.getWidth(), animSprite.getHeight());
        WYRect keyFrame4 = makeFrameRect(3, animSprite.getWidth(), animSprite.getHeight());
        WYRect[] keyFrames = {keyFrame1, keyFrame2, keyFrame3, keyFrame4};
        for (WYRect keyFrame : keyFrames) {
            animation.addFrame(0.1f, keyFrame);
        }
        animation.autoRelease();
        addChild(animSprite, 4);
        Animate animate = (Animate) Animate.make(animation).autoRelease();
        animate.setCallback(this);
        animate.setTag(101);
        animSprite.runAction(animate);
    }

    /**
     * Miss feedback: the bad-result sprite rises by its own height over 0.5 s and is then removed
     * by onStop through tag 101. It also plays the drum sound for the given lane index, so a miss
     * is still heard.
     */
    private void playFeedbackSprite(int lane) {
        Sprite feedbackSprite = Sprite.make(Textures.badTexture);
        feedbackSprite.autoRelease();
        feedbackSprite.setPosition(hitCenterX, hitY);
        addChild(feedbackSprite, 6);
        MoveTo moveTo = MoveTo.make(0.5f, feedbackSprite.getPositionX(), feedbackSprite.getPositionY(), feedbackSprite.getPositionX(), feedbackSprite.getPositionY() + feedbackSprite.getHeight());
        moveTo.autoRelease();
        moveTo.setCallback(this);
        moveTo.setTag(101);
        feedbackSprite.runAction(moveTo);
        TaikoMasterActivity.ActivityHandlers.playDrumSound(lane);
    }

    /**
     * Short flash on one side of the drum graphic. Type 0 uses the red texture and any other type
     * the blue one. With rightSide 0 the flash sits at half the anchor x, otherwise at one and a
     * half times it and mirrored. An anchor x of 40 gives 20 or 60. The 0.2 s DelayTime changes
     * nothing; it only sets how long the flash lives before onStop removes it through tag 101.
     */
    private void spawnLaneEffect(int type, int rightSide) {
        SpriteEx laneEffect;
        if (type == 0) {
            laneEffect = SpriteEx.make(Textures.leftGuRedTexture);
            if (rightSide == 0) {
                laneEffect.setPosition(laneEffectAnchor.x / 2.0f, laneEffectAnchor.y);
            } else {
                laneEffect.setPosition((laneEffectAnchor.x * 3.0f) / 2.0f, laneEffectAnchor.y);
                laneEffect.setFlipX(true);
            }
        } else {
            laneEffect = SpriteEx.make(Textures.leftGuBlueTexture);
            if (rightSide == 0) {
                laneEffect.setPosition(laneEffectAnchor.x / 2.0f, laneEffectAnchor.y);
            } else {
                laneEffect.setPosition((laneEffectAnchor.x * 3.0f) / 2.0f, laneEffectAnchor.y);
                laneEffect.setFlipX(true);
            }
        }
        laneEffect.autoRelease();
        addChild(laneEffect, 7);
        DelayTime delayTime = DelayTime.make(0.2f);
        delayTime.autoRelease();
        delayTime.setCallback(this);
        delayTime.setTag(101);
        laneEffect.runAction(delayTime);
    }

    /**
     * Full hit. A normal note is dropped from activeNotes and scores 10. A roll bar (tag 205)
     * stays in the list and on screen, so it can be hit again while it passes. Those hits add no
     * score and no hitCount, but they still advance the gauge.
     */
    private void hitNote(Node note) {
        if (note.getTag() != 205) {
            activeNotes.remove(note);
            hitCount++;
            score += 10;
        }
        flyNoteAway(note);
        Sprite flySprite = Sprite.make(Textures.goodTexture);
        flySprite.autoRelease();
        flySprite.setPosition(hitCenterX, hitY);
        addChild(flySprite, 6);
        MoveTo moveTo = MoveTo.make(0.5f, flySprite.getPositionX(), flySprite.getPositionY(), flySprite.getPositionX(), flySprite.getPositionY() + flySprite.getHeight());
        moveTo.autoRelease();
        moveTo.setCallback(this);
        moveTo.setTag(101);
        flySprite.runAction(moveTo);
        // every third hit extends the progress bar by one step
        hitsSinceStep++;
        if (hitsSinceStep % 3 == 0) {
            gaugeSteps++;
            // The width is a float, so the clip grows in fractional steps. For a 200-wide bar with
            // gaugeSteps 19 of 57, the visible width is 200 * 19 / 57 ≈ 66.7.
            progressSprite.setClipRect(WYRect.make(0.0f, 0.0f, (progressSprite.getWidth() * gaugeSteps) / gaugeDivisor, progressSprite.getHeight()), true);
            // Resetting keeps the counter in 0 to 2, so the test fires on the third hit of each
            // run. Hits 1, 2 and 3 give one step, and then the count starts again from 0.
            hitsSinceStep = 0;
        }
    }

    /**
     * Turns any parse failure into 0.0f, as parseIntOrZero does for ints.
     */
    private static float parseFloatOrZero(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * Shows the overlay and its three buttons, pauses the music and pauses the Director's UI.
     * gameResume, gameBack and gameRestart each undo the UI pause with resumeUI.
     */
    private void pauseGame() {
        paused = true;
        pauseOverlay.setVisible(true);
        backButton.setVisible(true);
        continueButton.setVisible(true);
        restartButton.setVisible(true);
        AudioManager.pauseBackgroundMusic();
        Director.getInstance().pauseUI();
    }

    /**
     * Edge-zone hit, worth 5 points. Unlike hitNote, it always removes the note from activeNotes
     * and adds to hitCount, so callers pass only the single notes with tags 201 to 204. The gauge
     * rule is the same as in hitNote.
     */
    private void hitNoteLight(Node note) {
        activeNotes.remove(note);
        flyNoteAway(note);
        Sprite flySprite = Sprite.make(Textures.goodTexture);
        flySprite.autoRelease();
        flySprite.setPosition(hitCenterX, hitY);
        addChild(flySprite, 6);
        MoveTo moveTo = MoveTo.make(0.5f, flySprite.getPositionX(), flySprite.getPositionY(), flySprite.getPositionX(), flySprite.getPositionY() + flySprite.getHeight());
        moveTo.autoRelease();
        moveTo.setCallback(this);
        moveTo.setTag(101);
        flySprite.runAction(moveTo);
        hitsSinceStep++;
        if (hitsSinceStep % 3 == 0) {
            gaugeSteps++;
            progressSprite.setClipRect(WYRect.make(0.0f, 0.0f, (progressSprite.getWidth() * gaugeSteps) / gaugeDivisor, progressSprite.getHeight()), true);
            hitsSinceStep = 0;
        }
        hitCount++;
        score += 5;
    }

    /**
     * Makes a copy of the note's look at its position and sends it over 0.5 s to the target point,
     * where onStop removes it through tag 101. Only tags 201 to 205 have a texture, so callers
     * pass only note nodes.
     */
    private void flyNoteAway(Node note) {
        Sprite flightSprite = null;
        switch (note.getTag()) {
            case 201:
                flightSprite = Sprite.make(Textures.drum3Texture);
                break;
            case 202:
                flightSprite = Sprite.make(Textures.drum4Texture);
                break;
            case 203:
                flightSprite = Sprite.make(Textures.drum1Texture);
                break;
            case 204:
                flightSprite = Sprite.make(Textures.drum2Texture);
                break;
            case 205:
                flightSprite = Sprite.make(Textures.drum3Texture);
                break;
        }
        flightSprite.autoRelease();
        flightSprite.setPosition(note.getPositionX(), note.getPositionY());
        // The roll bar keeps scrolling so later touches along its length still count. Any other
        // note leaves the layer and the flying copy takes its place.
        if (note.getTag() != 205) {
            removeChild(note, true);
        }
        addChild(flightSprite, 6);
        MoveTo moveTo = MoveTo.make(0.5f, flightSprite.getPositionX(), flightSprite.getPositionY(), noteTargetPoint.x, noteTargetPoint.y);
        moveTo.autoRelease();
        moveTo.setCallback(this);
        moveTo.setTag(101);
        flightSprite.runAction(moveTo);
    }

    /**
     * Runs once per play, one beat after fun, and schedules everything that follows. Every note
     * line must have three dash-separated fields, and the first of them three dot-separated parts.
     * The time is measured from this call.
     */
    public void bgMain(float dt) {
        totalNotes = 0;
        // lines from index 2 on are notes: "measure.beat.fraction-unit-type"
        int lineIndex = 2;
        while (lineIndex < noteLines.size()) {
            totalNotes++;
            String noteLine = noteLines.get(lineIndex);
            String[] noteFields = noteLine.split("-");
            String noteTimeStr = noteFields[0];
            String[] noteTimeComponents = noteTimeStr.split("\\.");
            int beatMeasure = parseIntOrZero(noteTimeComponents[0]);
            int beatSub = parseIntOrZero(noteTimeComponents[1]);
            int beatFraction = parseIntOrZero(noteTimeComponents[2]);
            int timeUnit = parseIntOrZero(noteFields[1]);
            // Zero-based beat count with four beats to a measure. Measure 2, beat 3 gives (1 * 4)
            // + 3 - 1 = 6.
            int beatIndex = ((beatMeasure - 1) * 4) + beatSub - 1;
            float delay = 0.0f;
            float sixteenthNote = beatInterval / 4.0f;
            float thirdNote = beatInterval / 3.0f;
            // Unit 4 counts the fraction in quarter beats and unit 3 in thirds of a beat. Any
            // other unit leaves the delay at 0. At 120 bpm, "2.3.1-4-1" gives 6 * 0.5 + 1 * 0.125
            // = 3.125 s.
            if (timeUnit == 4) {
                delay = (beatIndex * beatInterval) + (beatFraction * sixteenthNote);
            } else if (timeUnit == 3) {
                delay = (beatIndex * beatInterval) + (beatFraction * thirdNote);
            }
            String noteType = noteFields[2];
            // Type "1" spawns tag 201, "2" or "7" tag 202, "3" tag 203, "4" tag 204, and "5" or
            // "6" a roll bar with tag 205. Any other type schedules nothing but was already
            // counted in totalNotes.
            if (noteType.equals("1")) {
                guMianSelector = new TargetSelector(this, "playGuMian(float)", new Object[]{Float.valueOf(0.0f)});
                scheduleOnce(guMianSelector, delay);
            } else if (noteType.equals("2") || noteType.equals("7")) {
                bigSelector = new TargetSelector(this, "playGuBang(float)", new Object[]{Float.valueOf(0.0f)});
                scheduleOnce(bigSelector, delay);
            } else if (noteType.equals("3")) {
                bigSelector = new TargetSelector(this, "playBigMian(float)", new Object[]{Float.valueOf(0.0f)});
                scheduleOnce(bigSelector, delay);
            } else if (noteType.equals("4")) {
                bigSelector = new TargetSelector(this, "playBigBang(float)", new Object[]{Float.valueOf(0.0f)});
                scheduleOnce(bigSelector, delay);
            } else if (noteType.equals("5") || noteType.equals("6")) {
                lianSelector = new TargetSelector(this, "playLian(float)", new Object[]{Float.valueOf(0.0f)});
                scheduleOnce(lianSelector, delay);
            }
            lineIndex++;
        }
        // Music starts 2 s after this call, and each note needs 2 s to slide to the hit point. So
        // a note scheduled at delay d reaches the lane centre at d + 2, which is time d into the
        // song.
        TargetSelector bgTargetSelector = new TargetSelector(this, "playBg(float)", new Object[]{Float.valueOf(0.0f)});
        scheduleOnce(bgTargetSelector, 2.0f);
        // The first line is the song length in milliseconds. 90000 ends the play 92 s after
        // bgMain.
        float songTimeInSeconds = parseFloatOrZero(noteLines.get(0)) / 1000.0f;
        TargetSelector endTargetSelector = new TargetSelector(this, "playEnd(float)", new Object[]{Float.valueOf(0.0f)});
        scheduleOnce(endTargetSelector, 2.0f + songTimeInSeconds);
    }

    /**
     * Scheduled by initial 2 s after setup, it waits one more beat before bgMain. It depends on
     * startSelector, which initial builds just before.
     */
    public void fun(float dt) {
        scheduleOnce(startSelector, beatInterval);
    }

    private TargetSelector startSelector;

    /**
     * Leaves the play from the pause screen. It stops the music, lifts the UI pause, hides the
     * overlay, plays a click effect and posts message 4 to the activity's handler.
     */
    public void gameBack() {
        AudioManager.stopBackgroundMusic();
        Director.getInstance().resumeUI();
        pauseOverlay.setVisible(false);
        backButton.setVisible(false);
        continueButton.setVisible(false);
        restartButton.setVisible(false);
        paused = false;
        AudioManager.playEffect(R.raw.gumian);
        TaikoMasterActivity.instance.handler.sendEmptyMessage(4);
    }

    /**
     * Throws away the current run and starts again from the chart. initial resets hitCount and
     * score, but not the gauge counters, so those are cleared here before it is called.
     */
    public void gameRestart() {
        AudioManager.stopBackgroundMusic();
        Director.getInstance().resumeUI();
        pauseOverlay.setVisible(false);
        backButton.setVisible(false);
        continueButton.setVisible(false);
        restartButton.setVisible(false);
        paused = false;
        // The first run's pending notes, music and end, and its sprites, go before the rebuild.
        unscheduleAllTimers();
        removeAllChildren(true);
        activeNotes.clear();
        gaugeSteps = 0;
        hitsSinceStep = 0;
        initial();
    }

    /**
     * Undoes pauseGame. The music carries on from where it was paused, and pending schedules run
     * again once the UI pause is lifted.
     */
    public void gameResume() {
        AudioManager.resumeBackgroundMusic();
        Director.getInstance().resumeUI();
        pauseOverlay.setVisible(false);
        backButton.setVisible(false);
        continueButton.setVisible(false);
        restartButton.setVisible(false);
        paused = false;
    }

    /**
     * Builds the play screen and starts the lead-in, and needs GameConfig.currentChartFile to name
     * a chart. The layout is chained: the track bar hangs under the top-left animation, the lane
     * sits on the track bar's y, and the hit zone, effect anchor, target point and gauge are all
     * read back from the placed sprites. Z orders are 1 for the background, 2 to 4 for fixed art
     * and the gauge, 6 for notes and effects, 7 for the overlay and drum side, and 8 for the
     * buttons.
     */
    public void initial() {
        hitCount = 0;
        score = 0;
        // score and hitPercent carry the final score and accuracy to the score layer. They
        // are cleared here and filled in playEnd.
        GameConfig.score = 0;
        GameConfig.hitPercent = 0;
        startSelector = new TargetSelector(this, "bgMain(float)", new Object[]{Float.valueOf(0.0f)});
        noteLines = TaikoMasterActivity.ActivityHandlers.loadNoteLines(GameConfig.currentChartFile);
        // A bpm line that fails to parse gives 0. Float division then makes beatInterval infinite
        // rather than throwing an exception.
        float bpm = parseFloatOrZero(noteLines.get(1));
        GameConfig.bpm = bpm;
        beatInterval = 60.0f / bpm;
        Sprite backgroundSprite = Sprite.make(Textures.tgBgTexture);
        backgroundSprite.setPosition(windowSize.width / 2.0f, windowSize.height / 2.0f);
        backgroundSprite.autoRelease();
        backgroundSprite.setContentSize(windowSize.width, windowSize.height);
        backgroundSprite.setAutoFit(true);
        backgroundSprite.setBlend(false);
        addChild(backgroundSprite, 1);
        drumSprite = Sprite.make(Textures.beatdrumTexture);
        // The drum sits centred at the bottom, lowered by 40 dp so part of it is below the screen
        // edge.
        drumSprite.setPosition(windowSize.width / 2.0f, (drumSprite.getHeight() / 2.0f) - ResolutionIndependent.resolveDp(40));
        drumSprite.autoRelease();
        addChild(drumSprite, 2);
        Sprite animSprite = Sprite.make(Textures.leftTgTexture);
        animSprite.setPosition(animSprite.getWidth() / 2.0f + ResolutionIndependent.resolveDp(15), windowSize.height - (animSprite.getHeight() / 2.0f));
        animSprite.autoRelease();
        addChild(animSprite, 2);
        Animation animation = new Animation(0);
        animation.addFrame(0.4f, Textures.leftTgSmallTexture);
        animation.addFrame(0.4f, Textures.leftTgTexture);
        animation.autoRelease();
        animSprite.runAction((RepeatForever) RepeatForever.make((Animate) Animate.make(animation).autoRelease()).autoRelease());
        trackBarSprite = Sprite.make(Textures.musicBarTexture);
        trackBarSprite.setPosition(windowSize.width - (trackBarSprite.getWidth() / 2.0f), (animSprite.getPositionY() - (animSprite.getHeight() / 2.0f)) - (trackBarSprite.getHeight() / 2.0f));
        trackBarSprite.autoRelease();
        addChild(trackBarSprite, 2);
        Sprite laneSprite = Sprite.make(Textures.bingTexture);
        laneY = trackBarSprite.getPositionY();
        // The lane x is a quarter of the window width, which is also where every note's slide-in
        // ends. So a note reaches hitCenterX as its first move finishes.
        laneSprite.setPosition(windowSize.width / 4.0f, laneY);
        laneSprite.autoRelease();
        addChild(laneSprite, 3);
        hitLeft = laneSprite.getPositionX() - (laneSprite.getWidth() / 2.0f);
        hitCenterLeft = laneSprite.getPositionX() - (laneSprite.getWidth() / 4.0f);
        hitCenterX = laneSprite.getPositionX();
        hitCenterRight = laneSprite.getPositionX() + (laneSprite.getWidth() / 4.0f);
        hitRight = laneSprite.getPositionX() + (laneSprite.getWidth() / 2.0f);
        hitY = laneSprite.getPositionY();
        Sprite laneEdgeSprite = Sprite.make(Textures.leftGuTexture);
        laneEdgeSprite.setPosition(laneEdgeSprite.getWidth() / 2.0f, trackBarSprite.getPositionY() + ResolutionIndependent.resolveDp(3));
        laneEdgeSprite.autoRelease();
        addChild(laneEdgeSprite, 7);
        laneEffectAnchor = WYPoint.make(laneEdgeSprite.getPositionX(), laneEdgeSprite.getPositionY());
        Sprite noteTargetSprite = Sprite.make(Textures.hunTexture);
        noteTargetSprite.setPosition((windowSize.width - (noteTargetSprite.getWidth() / 2.0f)) - ResolutionIndependent.resolveDp(5), animSprite.getPositionY());
        noteTargetSprite.autoRelease();
        addChild(noteTargetSprite, 2);
        noteTargetPoint = WYPoint.make(noteTargetSprite.getPositionX(), noteTargetSprite.getPositionY());
        Sprite progressBackSprite = Sprite.make(Textures.hunBar1Texture);
        // The gauge is placed just left of the target sprite, overlapping it by 5 dp, and its fill
        // and frame share its centre.
        progressBackSprite.setPosition(((noteTargetSprite.getPositionX() - (noteTargetSprite.getWidth() / 2.0f)) - (progressBackSprite.getWidth() / 2.0f)) + ResolutionIndependent.resolveDp(5), animSprite.getPositionY());
        progressBackSprite.autoRelease();
        addChild(progressBackSprite, 2);
        progressSprite = Sprite.make(Textures.hunBar2Texture);
        progressSprite.setPosition(progressBackSprite.getPositionX(), progressBackSprite.getPositionY());
        progressSprite.autoRelease();
        // The bar starts clipped to a 1-pixel width and grows through gaugeSteps.
        progressSprite.setClipRect(WYRect.make(0.0f, 0.0f, 1.0f, progressSprite.getHeight()), true);
        addChild(progressSprite, 3);
        progressPoint = WYPoint.make(progressSprite.getPositionX(), progressSprite.getPositionY());
        Sprite progressFrame = Sprite.make(Textures.hunBar3Texture);
        progressFrame.setPosition(progressBackSprite.getPositionX(), progressBackSprite.getPositionY());
        progressFrame.autoRelease();
        addChild(progressFrame, 4);
        pauseOverlay = Sprite.make(Textures.pauseBgTexture);
        pauseOverlay.setPosition(windowSize.width / 2.0f, windowSize.height / 2.0f);
        pauseOverlay.autoRelease();
        pauseOverlay.setVisible(false);
        addChild(pauseOverlay, 7);
        Sprite backIcon = Sprite.make(Textures.pauseBackTexture);
        Sprite backIconSelected = Sprite.make(Textures.pauseBackTexture);
        // "gameBack", "gameRestart" and "gameResume" are looked up by name, so those methods must stay public and
        // take no arguments.
        backButton = Button.make(backIcon.autoRelease(true), backIconSelected.autoRelease(true), null, null, new TargetSelector(this, "gameBack", null));
        backButton.setPosition((windowSize.width / 2.0f) - backButton.getWidth() - ResolutionIndependent.resolveDp(20), (windowSize.height / 2.0f) - (pauseOverlay.getHeight() / 4.0f));
        backButton.autoRelease();
        backButton.setVisible(false);
        addChild(backButton, 8);
        Sprite continueIcon = Sprite.make(Textures.pauseResumeTexture);
        Sprite continueIconSelected = Sprite.make(Textures.pauseResumeTexture);
        continueButton = Button.make(continueIcon.autoRelease(true), continueIconSelected.autoRelease(true), null, null, new TargetSelector(this, "gameResume", null));
        continueButton.setPosition((windowSize.width / 2.0f) + continueButton.getWidth() + ResolutionIndependent.resolveDp(20), backButton.getPositionY());
        continueButton.autoRelease();
        continueButton.setVisible(false);
        addChild(continueButton, 8);
        Sprite restartIcon = Sprite.make(Textures.pauseRestartTexture);
        Sprite restartIconSelected = Sprite.make(Textures.pauseRestartTexture);
        restartButton = Button.make(restartIcon.autoRelease(true), restartIconSelected.autoRelease(true), null, null, new TargetSelector(this, "gameRestart", null));
        restartButton.setPosition(windowSize.width / 2.0f, backButton.getPositionY());
        restartButton.autoRelease();
        restartButton.setVisible(false);
        addChild(restartButton, 8);
        AudioManager.setBackgroundVolume(1.0f);
        // Starts the timed chain: fun after 2 s, then bgMain one beat later.
        TargetSelector lSelector = new TargetSelector(this, "fun(float)", new Object[]{Float.valueOf(0.0f)});
        scheduleOnce(lSelector, 2.0f);
    }

    /**
     * Fires when an action starts. Only note spawners give their sprites tags 201 to 205, so only
     * notes are registered, at the moment their scroll sequence starts.
     */
    @Override
    public void onStart(int actionInstant) {
        Node taggedNode = Action.from(actionInstant).getTarget();
        if (taggedNode.getTag() >= 201 && taggedNode.getTag() <= 205) {
            activeNotes.add(taggedNode);
        }
    }

    /**
     * Removes an effect when its action, or the node, carries tag 101. A note whose whole sequence
     * has ended has scrolled off the left edge unhit, so it leaves both the list and the layer.
     * Removing a node that is no longer in the list leaves the list unchanged.
     */
    @Override
    public void onStop(int stoppedAction) {
        Action action = Action.from(stoppedAction);
        Node actionTarget = action.getTarget();
        if (action.getTag() == 101 || actionTarget.getTag() == 101) {
            removeChild(actionTarget, true);
        }
        if (actionTarget.getTag() >= 201 && actionTarget.getTag() <= 205) {
            activeNotes.remove(actionTarget);
            removeChild(actionTarget, true);
        }
    }

    /**
     * No per-frame work is needed; positions come from the running actions.
     */
    @Override
    public void onUpdate(int updateAction, float dt) {
    }

    /**
     * Scheduled by bgMain 2 s after it runs, which lines the song up with the notes' 2 s approach.
     */
    public void playBg(float dt) {
        AudioManager.playBackgroundMusic(GameConfig.currentSongFile, true, 0);
    }

    /**
     * Spawns a tag 204 note just past the right edge. It slides 2 s to a quarter of the width, the
     * lane centre, then 0.666 s to just past the left edge. Setting the callback lets onStart and
     * onStop track it in activeNotes.
     */
    public void playBigBang(float dt) {
        Sprite bangSprite = Sprite.make(Textures.drum2Texture);
        bangSprite.setPosition(windowSize.width + bangSprite.getWidth(), laneY);
        bangSprite.autoRelease();
        bangSprite.setTag(204);
        MoveTo slideIn = MoveTo.make(2.0f, windowSize.width + bangSprite.getWidth(), laneY, windowSize.width / 4.0f, laneY);
        slideIn.autoRelease();
        MoveTo slideOut = MoveTo.make(0.666f, windowSize.width / 4.0f, laneY, -bangSprite.getWidth(), laneY);
        slideOut.autoRelease();
        Sequence songAnim = Sequence.make(slideIn, slideOut);
        songAnim.setCallback(this);
        addChild(bangSprite, 6);
        bangSprite.runAction(songAnim);
    }

    /**
     * Same path as playBigBang, for a tag 203 note using the drum1 texture.
     */
    public void playBigMian(float dt) {
        Sprite mianSprite = Sprite.make(Textures.drum1Texture);
        mianSprite.setPosition(mianSprite.getWidth() + windowSize.width, laneY);
        mianSprite.autoRelease();
        mianSprite.setTag(203);
        MoveTo slideIn = MoveTo.make(2.0f, mianSprite.getWidth() + windowSize.width, laneY, windowSize.width / 4.0f, laneY);
        slideIn.autoRelease();
        MoveTo slideOut = MoveTo.make(0.666f, windowSize.width / 4.0f, laneY, -mianSprite.getWidth(), laneY);
        slideOut.autoRelease();
        Sequence songAnim = Sequence.make(slideIn, slideOut);
        songAnim.setCallback(this);
        addChild(mianSprite, 6);
        mianSprite.runAction(songAnim);
    }

    /**
     * Ends the play at song length plus 2 s. The GameConfig results are set before initScore and
     * the switch to screen 3. Accuracy is an integer percent: 45 hits of 60 notes gives 4500 / 60
     * = 75.
     */
    public void playEnd(float dt) {
        gaugeSteps = 1;
        progressSprite.setClipRect(WYRect.make(0.0f, 0.0f, (progressSprite.getWidth() * gaugeSteps) / gaugeDivisor, progressSprite.getHeight()), true);
        GameConfig.score = score;
        GameConfig.hitPercent = (hitCount * 100) / totalNotes;
        sceneController.scoreLayer.initScore();
        sceneController.switchTo(3);
    }

    /**
     * Same path as playBigBang, for a tag 202 note using the drum4 texture.
     */
    public void playGuBang(float dt) {
        Sprite bangSprite = Sprite.make(Textures.drum4Texture);
        bangSprite.setPosition(windowSize.width + bangSprite.getWidth(), laneY);
        bangSprite.autoRelease();
        bangSprite.setTag(202);
        MoveTo slideIn = MoveTo.make(2.0f, windowSize.width + bangSprite.getWidth(), laneY, windowSize.width / 4.0f, laneY);
        slideIn.autoRelease();
        MoveTo slideOut = MoveTo.make(0.666f, windowSize.width / 4.0f, laneY, -bangSprite.getWidth(), laneY);
        slideOut.autoRelease();
        Sequence songAnim = Sequence.make(slideIn, slideOut);
        songAnim.setCallback(this);
        addChild(bangSprite, 6);
        bangSprite.runAction(songAnim);
    }

    /**
     * Same path as playBigBang, for a tag 201 note using the drum3 texture.
     */
    public void playGuMian(float dt) {
        Sprite mianSprite = Sprite.make(Textures.drum3Texture);
        mianSprite.setPosition(windowSize.width + mianSprite.getWidth(), laneY);
        mianSprite.autoRelease();
        mianSprite.setTag(201);
        MoveTo slideIn = MoveTo.make(2.0f, windowSize.width + mianSprite.getWidth(), laneY, windowSize.width / 4.0f, laneY);
        slideIn.autoRelease();
        MoveTo slideOut = MoveTo.make(0.666f, windowSize.width / 4.0f, laneY, -mianSprite.getWidth(), laneY);
        slideOut.autoRelease();
        Sequence songAnim = Sequence.make(slideIn, slideOut);
        songAnim.setCallback(this);
        addChild(mianSprite, 6);
        mianSprite.runAction(songAnim);
    }

    /**
     * Spawns a roll bar with tag 205. The anchor is on its left end, so its x is the bar's start,
     * and the hit tests use x to x + width as its span.
     */
    public void playLian(float dt) {
        Sprite lianSprite = Sprite.make(Textures.comboTexture);
        lianSprite.setAnchorPercent(0.0f, 0.5f);
        lianSprite.setPosition(lianSprite.getWidth() + windowSize.width, laneY);
        lianSprite.autoRelease();
        lianSprite.setTag(205);
        MoveTo slideIn = MoveTo.make(2.0f, Textures.drum3Texture.getWidth() + windowSize.width, laneY, windowSize.width / 4.0f, laneY);
        slideIn.autoRelease();
        // keep the same scroll speed as the short notes for the long drumroll bar
        float segmentWidth = (windowSize.width * 3.0f) / 8.0f;
        // Short notes move three quarters of the width in 2 s, so segmentWidth is their speed in
        // pixels per second. On an 800-wide window that is 300 px/s, and a 400-wide bar travels
        // 400 + 200 = 600 px in 2 s.
        float slideOutTime = (lianSprite.getWidth() + (windowSize.width / 4.0f)) / segmentWidth;
        MoveTo slideOut = MoveTo.make(slideOutTime, windowSize.width / 4.0f, laneY, -lianSprite.getWidth(), laneY);
        slideOut.autoRelease();
        Sequence songAnim = Sequence.make(slideIn, slideOut);
        songAnim.setCallback(this);
        addChild(lianSprite, 6);
        lianSprite.runAction(songAnim);
    }

    /**
     * Hits since the last gauge step, kept between 0 and 2 by hitNote and hitNoteLight.
     */
    private int hitsSinceStep = 0;
    /**
     * Lane of the first touch on a big note: 0 for a drum touch on tag 203, 1 for a touch below
     * the track bar on tag 204, and -1 before either. wyTouchesPointerBegan needs it to match
     * before it scores the big note.
     */
    private int firstHitSide = -1;

    @Override
    public boolean wyKeyUp(KeyEvent event) {
        // The back key pauses the game but never unpauses it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !paused) {
            pauseGame();
        }
        return true;
    }

    /**
     * First finger down. The y is flipped from Android's top origin to the engine's bottom origin.
     * A touch on the drum judges lane 0 notes, a touch below the track bar and off the drum judges
     * lane 1 notes, a touch above the track bar pauses, and a touch within the bar's band does
     * nothing.
     */
    @Override
    public boolean wyTouchesBegan(MotionEvent event) {
        if (paused) {
            return true;
        }
        float touchY = windowSize.height - event.getY();
        if (drumSprite.hitTest(event.getX(), touchY)) {
            TaikoMasterActivity.ActivityHandlers.playDrumSound(0);
            Animation drumAnim = new Animation(0);
            drumAnim.addFrame(0.1f, Textures.beatdrumSmallTexture);
            drumAnim.addFrame(0.1f, Textures.beatdrumTexture);
            drumAnim.autoRelease();
            Animate animate = (Animate) Animate.make(drumAnim).autoRelease();
            drumSprite.runAction(animate);
            playHitAnimation();
            if (event.getX() <= windowSize.width / 2.0f) {
                spawnLaneEffect(0, 0);
            } else {
                spawnLaneEffect(0, 1);
            }
            if (activeNotes != null && activeNotes.size() != 0) {
                boolean hitNothing = true;
                Iterator<Node> it = activeNotes.iterator();
                while (it.hasNext()) {
                    Node node = it.next();
                    // The first note in list order that lies inside the zone is judged. The scan
                    // must stop at once because hitNote and hitNoteLight remove from activeNotes,
                    // and the iterator would then throw ConcurrentModificationException. An x
                    // exactly on hitCenterLeft falls into the first, edge band.
                    if (node.getTag() == 201) {
                        if (node.getPositionX() >= hitLeft && node.getPositionX() <= hitCenterLeft) {
                            hitNoteLight(node);
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterLeft && node.getPositionX() <= hitCenterRight) {
                            hitNote(node);
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterRight && node.getPositionX() <= hitRight) {
                            hitNoteLight(node);
                            hitNothing = false;
                            break;
                        }
                    } else if (node.getTag() == 203) {
                        // a big note needs a second finger; remember which side was hit first
                        if (node.getPositionX() >= hitLeft && node.getPositionX() <= hitCenterLeft) {
                            firstHitSide = 0;
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterLeft && node.getPositionX() <= hitCenterRight) {
                            firstHitSide = 0;
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterRight && node.getPositionX() <= hitRight) {
                            firstHitSide = 0;
                            hitNothing = false;
                            break;
                        }
                    } else if (node.getTag() == 205) {
                        // The first test accepts a bar that spans the zone's right edge, the
                        // second a bar whose right end lies inside the zone. A bar whose left end
                        // is already past hitRight is not judged.
                        if (node.getPositionX() <= hitRight && node.getPositionX() + node.getWidth() >= hitRight) {
                            hitNote(node);
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() + node.getWidth() >= hitLeft && node.getPositionX() + node.getWidth() <= hitRight) {
                            hitNote(node);
                            hitNothing = false;
                            break;
                        }
                    }
                }
                // A touch that matched no note in range still gets miss feedback, as does one made
                // while no note is active.
                if (hitNothing) {
                    playFeedbackSprite(0);
                }
                return true;
            }
            playFeedbackSprite(0);
            return true;
        }
        // Only touches that missed the drum sprite get here, since the drum test runs first.
        if (touchY < trackBarSprite.getPositionY() - (trackBarSprite.getHeight() / 2.0f)) {
            playHitAnimation();
            TaikoMasterActivity.ActivityHandlers.playDrumSound(1);
            if (event.getX() <= windowSize.width / 2.0f) {
                spawnLaneEffect(1, 0);
            } else {
                spawnLaneEffect(1, 1);
            }
            if (activeNotes != null && activeNotes.size() != 0) {
                boolean hitNothing = true;
                Iterator<Node> it = activeNotes.iterator();
                while (it.hasNext()) {
                    Node node = it.next();
                    if (node.getTag() == 202) {
                        if (node.getPositionX() >= hitLeft && node.getPositionX() <= hitCenterLeft) {
                            hitNoteLight(node);
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterLeft && node.getPositionX() <= hitCenterRight) {
                            hitNote(node);
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterRight && node.getPositionX() <= hitRight) {
                            hitNoteLight(node);
                            hitNothing = false;
                            break;
                        }
                    } else if (node.getTag() == 204) {
                        if (node.getPositionX() >= hitLeft && node.getPositionX() <= hitCenterLeft) {
                            firstHitSide = 1;
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterLeft && node.getPositionX() <= hitCenterRight) {
                            firstHitSide = 1;
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterRight && node.getPositionX() <= hitRight) {
                            firstHitSide = 1;
                            hitNothing = false;
                            break;
                        }
                    } else if (node.getTag() == 205) {
                        if (node.getPositionX() <= hitRight && node.getPositionX() + node.getWidth() >= hitRight) {
                            hitNote(node);
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() + node.getWidth() >= hitLeft && node.getPositionX() + node.getWidth() <= hitRight) {
                            hitNote(node);
                            hitNothing = false;
                            break;
                        }
                    }
                }
                if (hitNothing) {
                    playFeedbackSprite(1);
                }
                return true;
            }
            playFeedbackSprite(1);
            return true;
        }
        // The area above the track bar works as a pause button.
        if (touchY > trackBarSprite.getPositionY() + (trackBarSprite.getHeight() / 2.0f)) {
            pauseGame();
        }
        return true;
    }

    /**
     * Consumes the event, as all the touch handlers do.
     */
    @Override
    public boolean wyTouchesEnded(MotionEvent event) {
        return true;
    }

    /**
     * A second finger while another is down. It completes big notes recorded in firstHitSide. The flash
     * side is swapped compared with wyTouchesBegan.
     */
    @Override
    public boolean wyTouchesPointerBegan(MotionEvent event) {
        if (paused) {
            return true;
        }
        float touchY = windowSize.height - event.getY();
        // Flash sides are swapped compared with the first finger. Only a lane 0 big note with a
        // matching firstHitSide scores here, with its drum sound; a mismatch shows miss feedback.
        if (drumSprite.hitTest(event.getX(), touchY)) {
            if (event.getX() <= windowSize.width / 2.0f) {
                spawnLaneEffect(0, 1);
            } else {
                spawnLaneEffect(0, 0);
            }
            if (activeNotes != null && activeNotes.size() != 0) {
                boolean hitNothing = true;
                Iterator<Node> it = activeNotes.iterator();
                while (it.hasNext()) {
                    Node node = it.next();
                    if (node.getTag() == 201) {
                        playFeedbackSprite(0);
                    } else if (node.getTag() == 203) {
                        if (node.getPositionX() >= hitLeft && node.getPositionX() <= hitCenterLeft) {
                            if (firstHitSide == 0) {
                                TaikoMasterActivity.ActivityHandlers.playDrumSound(0);
                                hitNoteLight(node);
                            } else {
                                playFeedbackSprite(0);
                            }
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterLeft && node.getPositionX() <= hitCenterRight) {
                            if (firstHitSide == 0) {
                                TaikoMasterActivity.ActivityHandlers.playDrumSound(0);
                                hitNote(node);
                            } else {
                                playFeedbackSprite(0);
                            }
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() >= hitCenterRight && node.getPositionX() <= hitRight) {
                            if (firstHitSide == 0) {
                                TaikoMasterActivity.ActivityHandlers.playDrumSound(0);
                                hitNoteLight(node);
                            } else {
                                playFeedbackSprite(0);
                            }
                            hitNothing = false;
                            break;
                        }
                    } else if (node.getTag() == 205) {
                        if (node.getPositionX() <= hitRight && node.getPositionX() + node.getWidth() >= hitRight) {
                            hitNote(node);
                            hitNothing = false;
                            break;
                        } else if (node.getPositionX() + node.getWidth() >= hitLeft && node.getPositionX() + node.getWidth() <= hitRight) {
                            hitNote(node);
                            hitNothing = false;
                            break;
                        }
                    }
                }
                if (hitNothing) {
                    playFeedbackSprite(0);
                }
                return true;
            }
            playFeedbackSprite(0);
            return true;
        }
        // Lane 1 version of the drum branch above. A tag 204 note scores only when firstHitSide is
        // 1, and roll bars are judged as in wyTouchesBegan.
        if (touchY < trackBarSprite.getPositionY() - (trackBarSprite.getHeight() / 2.0f)) {
            if (event.getX() <= windowSize.width / 2.0f) {
                spawnLaneEffect(1, 1);
            } else {
                spawnLaneEffect(1, 0);
            }
            if (activeNotes == null || activeNotes.size() == 0) {
                playFeedbackSprite(1);
                return true;
            }
            boolean hitNothing = true;
            Iterator<Node> it = activeNotes.iterator();
            while (it.hasNext()) {
                Node node = it.next();
                if (node.getTag() == 202) {
                    playFeedbackSprite(1);
                } else if (node.getTag() == 204) {
                    if (node.getPositionX() >= hitLeft && node.getPositionX() <= hitCenterLeft) {
                        if (firstHitSide == 1) {
                            TaikoMasterActivity.ActivityHandlers.playDrumSound(1);
                            hitNoteLight(node);
                        } else {
                            playFeedbackSprite(1);
                        }
                        hitNothing = false;
                        break;
                    } else if (node.getPositionX() >= hitCenterLeft && node.getPositionX() <= hitCenterRight) {
                        if (firstHitSide == 1) {
                            TaikoMasterActivity.ActivityHandlers.playDrumSound(1);
                            hitNote(node);
                        } else {
                            playFeedbackSprite(1);
                        }
                        hitNothing = false;
                        break;
                    } else if (node.getPositionX() >= hitCenterRight && node.getPositionX() <= hitRight) {
                        if (firstHitSide == 1) {
                            TaikoMasterActivity.ActivityHandlers.playDrumSound(1);
                            hitNoteLight(node);
                        } else {
                            playFeedbackSprite(1);
                        }
                        hitNothing = false;
                        break;
                    }
                } else if (node.getTag() == 205) {
                    if (node.getPositionX() <= hitRight && node.getPositionX() + node.getWidth() >= hitRight) {
                        hitNote(node);
                        hitNothing = false;
                        break;
                    } else if (node.getPositionX() + node.getWidth() >= hitLeft && node.getPositionX() + node.getWidth() <= hitRight) {
                        hitNote(node);
                        hitNothing = false;
                        break;
                    }
                }
            }
            // A match already gave its own feedback, so only an unmatched scan reaches the miss
            // below.
            if (!hitNothing) {
                return true;
            }
            playFeedbackSprite(1);
            return true;
        }
        return true;
    }

    /**
     * Consumes the event. Lifting a second finger changes no state.
     */
    @Override
    public boolean wyTouchesPointerEnded(MotionEvent event) {
        return true;
    }
}
