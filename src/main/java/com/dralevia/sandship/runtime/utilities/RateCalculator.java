/*
 * Measures how much is added per time interval. act advances an Accumulator, and each elapsed
 * interval stores the count added since the last one in the next slot of rates. Once the latest
 * four stored counts are equal and positive, the rate is marked stabilized. Rate queries average
 * the slots over a span of seconds.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class RateCalculator {



	private int amount;
	private float rateSeconds = 240;
	private float intervalSeconds = 30;
	private int intervalsForStabilizing = 4;

	/**
	 * rateSeconds/intervalSeconds slots, 240/30 = 8, fixed at construction; setInterval keeps the
	 * count and changes the window length.
	 */
	private float[] rates = new float[(int)(rateSeconds/intervalSeconds)];
	private int currentInd = 0;

	private Accumulator accumulator = new Accumulator((long)(intervalSeconds * 1000000000d));

	private boolean startedToFill = false;
	private boolean stabilized = false;

	public RateCalculator  () {

	}

	public void setInterval(float seconds) {
		if(seconds < 1) throw new GdxRuntimeException("The interval for the rate calculator has to be > 1");

		this.intervalSeconds = seconds;
		// For example, 10 s with 8 slots covers 80 s.
		this.rateSeconds = seconds * rates.length;
		this.accumulator.setStepTime((long) ((intervalSeconds * 1000000000d)));
	}


	float floatPart = 0;

	public void act(float delta) {

		// act takes seconds and converts the delta to nanoseconds for the accumulator.
		accumulator.update((long) (delta * 1000000000d));

		while (accumulator.hasSteps()) {
			accumulator.step();
			calculateRate();
		}
	}

	public void add(int amount) {
		this.amount+=amount;
		startedToFill = true;
	}

	public void add(float amount) {
		floatPart+=amount;
		// Fractions gather in floatPart and pass on one whole unit at a time. Adding 0.6 three
		// times gives 1.8, which adds 1 and leaves 0.8; a sum of exactly 1 waits until it exceeds
		// 1.
		while(floatPart>1) {
			add(1);
			floatPart-=1;
		}
	}

	private void calculateRate () {
		// Stores counts only until every slot is filled; after that, amounts keep adding up but
		// are not recorded.
		if(currentInd<rates.length) {
			rates[currentInd] = amount;

			currentInd++;
			amount = 0;

			// Zeroing the accumulator ends the loop in act, so a delta spanning several intervals
			// records just one slot.
			accumulator.reset();

			if(!stabilized) {
				if(currentInd < intervalsForStabilizing) {
					return;
				}

				if(rates[currentInd-1]<=0) {
					return;
				}

				// Example: counts 5,5,5,5 at slot 4 set it true, but 5,5,6,5 clears it again.
				stabilized = true;

				float last = rates[currentInd-1];

				for(int i = currentInd-2;i>=currentInd-intervalsForStabilizing;--i) {
					if(!MathUtils.isEqual(rates[i], last)) {
						stabilized = false;
						break;
					}
				}
			}
		}
	}

	public float getRatePerMinute() {
		// Averages all slots, counting unfilled ones as 0, then scales the mean per interval to a
		// per-minute figure: a mean of 10 with 30 s intervals gives 10*60/30 = 20.
		float rate = getRate(0, rateSeconds);
		rate *= 60f;
		//Intervals per minute
		rate /= intervalSeconds;
		return rate;
	}

	public float getRatePerSecond(float fromSecond, float toSecond) {
		float rate = getRate(fromSecond, toSecond);
		rate /= intervalSeconds;

		return rate;
	}

	private float getRate(float fromSecond, float toSecond) {
		// Seconds map to slots by ceiling: 0 to 240 s with 30 s intervals sums slots 0 to 7. Equal
		// slot bounds divide zero by zero, which gives NaN.
		int fromInd = MathUtils.ceil(fromSecond/intervalSeconds);
		int toInd = MathUtils.ceil(toSecond/intervalSeconds);

		float sum = 0;

		for(int i = fromInd;i<toInd;i++) {
			sum+=rates[i];
		}
		return (sum/(toInd-fromInd));
	}

	public boolean isStartedToFill () {
		return startedToFill;
	}

	public boolean isStabilized () {
		return stabilized;
	}
}
