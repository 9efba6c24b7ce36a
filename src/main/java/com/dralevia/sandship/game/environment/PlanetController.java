/*
 * Runs a game clock in milliseconds that each frame advances at a steady rate or through a timed
 * interpolation, unless it is locked. Each update first updates the weather controller, then picks
 * two lighting configs by quarter of the day and passes their blend, or during a weather
 * transition a blend of the old and new packs, to the render environment model. After the clock
 * moves, the shared morning and evening events are checked, and a pooled trigger event is fired
 * for each one that wants to run. initPlanetConfig must run first, since it sets the rate and
 * registers for frame and game-start events.
 */
package com.dralevia.sandship.game.environment;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.controllers.environment.IPlanetController;
import com.dralevia.sandship.runtime.controllers.environment.WeatherUtils;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.planet.PlanetTimeOfDayTriggerEvent;
import com.dralevia.sandship.runtime.events.planet.PlanetUnixTimeSetEvent;
import com.dralevia.sandship.runtime.events.planet.TimeOfDayEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.configs.EnvLightConfig;

public class PlanetController implements IPlanetController, EventListener {

	private static final transient Logger logger = LoggerFactory.getLogger(PlanetController.class);

	private final WeatherController weatherController;

	/**
	 * Game time in milliseconds from zero; day, hour and minute are all derived from it and it
	 * must stay non-negative.
	 */
	private long unixTimeMillis;
	private float dynamicMillisSecondsPerRealSecond;
	private float interpolationMillisSecondsPerRealSecond;
	private boolean timeLocked;
	private boolean interpolatingTime;
	private float interpolationTime;

	/**
	 * Static, so every instance checks the same two events at 06:00 and 18:00.
	 */
	private static Array<TimeOfDayEvent> timeOfDayEvents = new Array<>();

	public static final TimeOfDayEvent MORNING_EVENT = new TimeOfDayEvent(6, 0);
	public static final TimeOfDayEvent EVENING_EVENT = new TimeOfDayEvent(18, 0);

	static {
		timeOfDayEvents.add(MORNING_EVENT);
		timeOfDayEvents.add(EVENING_EVENT);
	}

	public PlanetController(WeatherController weatherController) {
		this.weatherController = weatherController;
	}

	@Override
	public void initPlanetConfig(long dayDurationSeconds, long unixTimeMillis) {
		// For example, a dayDurationSeconds of 1440 gives 86,400,000 / 1440 * 1000 = 60,000,000
		// game ms per real second.
		this.dynamicMillisSecondsPerRealSecond = (float) (((double) (1000 * 24 * 60 * 60) / dayDurationSeconds) * 1000.0);
		if (unixTimeMillis >= 0) {
			setTimeUnix(unixTimeMillis);
		} else {
			setTimeUnix(0);
		}
		// Registration comes after the time is set, so frame and game-start handlers never see an
		// unset clock.
		Sandship.API().Events().registerEventListener(this);
	}

	@Override
	public float getGlobalIlluminationMapped() {
		// This is a triangle that is 0 at midnight and 1 at noon; at 06:00 the time of day 0.25
		// gives 0.5, which maps to 0.6.
		float value = (0.5f - Math.abs(this.getTimeOfDay() - 0.5f)) * 2f;
		value = MathUtils.map(0, 1, 0.2f, 1f, value); //rescaling to keep presence of light during night
		return value;
	}

	@Override
	public float getEmissiveIllumination() {
		// The 0..1 to 0..1 mapping leaves the triangle unchanged, so this falls to 0 at midnight.
		float value = (0.5f - Math.abs(this.getTimeOfDay() - 0.5f)) * 2f;
		value = MathUtils.map(0, 1, 0f, 1f, value);
		return value;
	}

	private void updateTimeLifecycle(float delta) {
		// The cast truncates, so at 500 ms per second a 0.016 s frame adds 8 ms and the fraction
		// is lost.
		long msDelta = (long) (dynamicMillisSecondsPerRealSecond * delta);
		unixTimeMillis += msDelta;
		checkNegativeMillis();
	}

	private void updateInterpolatingTime(float delta) {
		// Clamping keeps the last frame from overshooting, while interpolationTime is allowed to
		// go negative to end the run.
		float step = Math.min(delta, interpolationTime);
		interpolationTime -= delta;
		long msDelta = (long) (interpolationMillisSecondsPerRealSecond * step);
		unixTimeMillis += msDelta;
		checkNegativeMillis();
		if (interpolationTime <= 0) {
			interpolatingTime = false;
		}
	}


	@EventHandler
	public void onFrameEvent(FrameEvent frameEvent) {
		this.update(frameEvent.getDelta());
	}

	@EventHandler
	public void onGameStartEvent(GameStartEvent startEvent) {
		// A zero delta applies the lighting without moving the clock, and skip is passed on to any
		// trigger events fired.
		this.update(0, true);
	}


	@Override
	public void update(float delta) {
		this.update(delta, false);
	}

	@Override
	public void update(float delta, boolean skip) {
		// Weather is updated first so the pack and transition state read below belong to this
		// frame.
		weatherController.update();

		WeatherUtils.LUTPack currentPack = weatherController.getCurrentPack();

		float timeOfDay = this.getTimeOfDay();

		WeatherUtils.LUTTime currentLut;
		WeatherUtils.LUTTime nextLut;
		float alpha;

		// Each quarter blends two configs; for example, 0.6 selects MIDDAY to SUNRISE_SUNSET with
		// alpha (0.6 - 0.5) / 0.25 = 0.4.
		if (timeOfDay <= 0.25f) {
			currentLut = WeatherUtils.LUTTime.MIDNIGHT;
			nextLut = WeatherUtils.LUTTime.SUNRISE_SUNSET;
			alpha = MathUtils.map(0.00f, 0.25f, 0, 1, timeOfDay);
		} else if (timeOfDay <= 0.5f) {
			currentLut = WeatherUtils.LUTTime.SUNRISE_SUNSET;
			nextLut = WeatherUtils.LUTTime.MIDDAY;
			alpha = MathUtils.map(0.25f, 0.5f, 0, 1, timeOfDay);
		} else if (timeOfDay <= 0.75f) {
			currentLut = WeatherUtils.LUTTime.MIDDAY;
			nextLut = WeatherUtils.LUTTime.SUNRISE_SUNSET;
			alpha = MathUtils.map(0.50f, 0.75f, 0, 1, timeOfDay);
		} else {
			currentLut = WeatherUtils.LUTTime.SUNRISE_SUNSET;
			nextLut = WeatherUtils.LUTTime.MIDNIGHT;
			alpha = MathUtils.map(0.75f, 1.00f, 0, 1, timeOfDay);
		}

		// During a weather transition, each time-of-day config is taken from both the old and the
		// new pack, and the weather alpha and time alpha are applied together.
		if (weatherController.transitionInfo.isTransitioning()) {
			WeatherController.TransitionInfo transitionInfo = weatherController.transitionInfo;

			EnvLightConfig lower = transitionInfo.getFrom().getLut(currentLut);
			EnvLightConfig upper = transitionInfo.getFrom().getLut(nextLut);

			EnvLightConfig to = transitionInfo.getTo().getLut(currentLut);
			EnvLightConfig to2 = transitionInfo.getTo().getLut(nextLut);

			this.setLUTAndTransition(lower, to, upper, to2, transitionInfo.getAlpha(), alpha);

		} else {
			this.setLUT(currentPack.getLut(currentLut), currentPack.getLut(nextLut), alpha);
		}

		long hours = getHours();
		long minutes = getMinutes();

		// A locked clock still refreshes the lighting; only the time stays put, and a pending
		// interpolation waits until unlock.
		if (!timeLocked) {
			if (interpolatingTime == true) {
				this.updateInterpolatingTime(delta);
			} else {
				this.updateTimeLifecycle(delta);
			}
		}
		long hours1 = this.getHours();
		long minutes1 = this.getMinutes();

		// Only the time after advancing is tested, so whether an event fires depends on
		// wantsToTrigger with the new day, hour and minute.
		for (TimeOfDayEvent event : timeOfDayEvents) {

			if (event.wantsToTrigger(this.getDay(), hours1, minutes1)) {
				PlanetTimeOfDayTriggerEvent triggerEvent = Sandship.API().Events().obtainFreeEvent(PlanetTimeOfDayTriggerEvent.class);
				triggerEvent.setTimeOfDayEvent(event);
				triggerEvent.setSkip(skip);
				Sandship.API().Events().fireEvent(triggerEvent);
			}

		}
	}

	/**
	 * The environment model is looked up through the render API on every call instead of being
	 * cached.
	 */
	public void setLUTAndTransition(EnvLightConfig from, EnvLightConfig to, EnvLightConfig from2, EnvLightConfig to2, float transition, float alpha) {
		EnvironmentModel model = Sandship.API().Render().getEnvironment().getModelComponent();
		model.setColorGradeConfig(from, to, from2, to2, transition, alpha);
	}

	@Override
	public void setLUT(EnvLightConfig first, EnvLightConfig second, float alpha) {
		EnvironmentModel model = Sandship.API().Render().getEnvironment().getModelComponent();
		model.setColorGradeConfig(first, second, alpha);
	}

	@Override
	public void setTimeLocked(boolean lock) {
		this.timeLocked = lock;
	}

	private void checkNegativeMillis() {
		// The value is already stored when this throws, so callers see the exception after the
		// clock has changed.
		if (unixTimeMillis < 0) {
			logger.error("Setting time to negative value, not allowed");
			throw new GdxRuntimeException("Time set to negative value");
		}
	}

	@Override
	public void setTimeUnix(long unixTimeMillis) {
		this.unixTimeMillis = unixTimeMillis;
		checkNegativeMillis();
		// The set event is fired only once the check has passed.
		PlanetUnixTimeSetEvent event = Sandship.API().Events().obtainFreeEvent(PlanetUnixTimeSetEvent.class);
		event.set(unixTimeMillis);
		Sandship.API().Events().fireEvent(event);
	}

	@Override
	public float getTimeOfDay() {
		// This is the remainder within the day divided by a day's length; for example, 108,000,000
		// ms (day 1, 06:00) leaves 21,600,000 and gives 0.25.
		return (float) ((double) (unixTimeMillis - (unixTimeMillis / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000)) / (24 * 60 * 60 * 1000));
	}

	@Override
	public long getDay() {
		return unixTimeMillis / (24 * 60 * 60 * 1000);
	}

	private long getHours() {
		return getHours(unixTimeMillis);
	}

	private long getHours(long unixTimeMillis) {
		// With the same 108,000,000 ms, the remainder 21,600,000 divided by 3,600,000 gives hour
		// 6.
		return (unixTimeMillis - (unixTimeMillis / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
	}

	private long getMinutes() {
		return getMinutes(unixTimeMillis);
	}

	private long getMinutes(long unixTimeMillis) {
		long hoursMS = unixTimeMillis - (unixTimeMillis / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000);
		// At 06:30 the remainder within the day is 23,400,000; taking away the whole hours leaves
		// 1,800,000, which gives 30 minutes.
		return (hoursMS - (hoursMS / (60 * 60 * 1000)) * (60 * 60 * 1000)) / (60 * 1000);
	}

	@Override
	public void setTime(int hours, int minutes) {
		long millisToHours = hours * 60 * 60 * 1000L;
		long millisToMinutes = minutes * 60 * 1000L;
		// This is an absolute time from zero, so the day count resets; setTime(18, 0) stores
		// 64,800,000.
		setTimeUnix(millisToHours + millisToMinutes);
	}

	@Override
	public void setTimeOfDay(String keyword) {
		// A null keyword throws, and any keyword other than "day" or "night" does nothing.
		if (keyword.equals("day")) {
			interpolateToNextOccasionOfTimeOfDay(10, 0, 0, 0.5f);
		} else if (keyword.equals("night")) {
			interpolateToNextOccasionOfTimeOfDay(0, 0, 0, 0.5f);
		}
	}

	@Override
	public void interpolateInAdvanceOfCurrentTime(int hours, int minutes, int seconds, float timeSeconds) {
		long millisToHours = hours * 60 * 60 * 1000L;
		long millisToMinutes = minutes * 60 * 1000L;
		long millisToSeconds = seconds * 1000L;
		// The offset is relative to now rather than a clock target.
		interpoalateToTimeMillis(millisToHours + millisToMinutes + millisToSeconds, timeSeconds);
	}

	private void interpoalateToTimeMillis(long millis, float timeSeconds) {
		// Calling this again replaces any interpolation already in progress.
		interpolatingTime = true;
		interpolationTime = timeSeconds;
		// For example, 2 hours over 0.5 s gives 14,400,000 ms per real second. A timeSeconds of 0
		// gives an infinite or NaN rate. The last frame is clamped to the remaining time.
		interpolationMillisSecondsPerRealSecond = (millis / timeSeconds);
	}

	@Override
	public void interpolateToNextOccasionOfTimeOfDay(int hours, int minutes, int seconds, float timeSeconds) {
		long currentHours = this.getHours();
		long currentMinutes = this.getMinutes();

		// Seconds are dropped from the current time, so starting at 09:30:45 with a target of
		// 10:00 moves 30 minutes and ends at 10:00:45.
		long millisToCurrentTimeHours = currentHours * 60 * 60 * 1000;
		long millisToCurrentTimeMinutes = currentMinutes * 60 * 1000;

		long millisToTargetTimeHours = hours * 60 * 60 * 1000L;
		long millisToTargetTimeMinutes = minutes * 60 * 1000L;
		long millisToTargetTimeSeconds = seconds * 1000L;

		long millisToCurrentTime = millisToCurrentTimeHours + millisToCurrentTimeMinutes;
		long millisToTargetTime = millisToTargetTimeHours + millisToTargetTimeMinutes + millisToTargetTimeSeconds;

		long differenceMillis = 0;
		// An equal target wraps a full day; from 22:00 to 00:00, millisLeft is 2 hours, so the
		// difference is 2 hours.
		if (millisToTargetTime > millisToCurrentTime) {
			differenceMillis = millisToTargetTime - millisToCurrentTime;
		} else {
			long millisLeft = 24 * 60 * 60 * 1000L - millisToCurrentTime;
			differenceMillis = millisToTargetTime + millisLeft;
		}

		interpoalateToTimeMillis(differenceMillis, timeSeconds);

	}

	@Override
	public void startEarthquake(float intensity, float duration, float frequency) {

	}

	private void printMillisToHMS(long unixTimeMillis) {
		// Prints only the hour and minute within the day, without the day number.
		System.out.println(getHours(unixTimeMillis) + " : " + getMinutes(unixTimeMillis));
	}

}
