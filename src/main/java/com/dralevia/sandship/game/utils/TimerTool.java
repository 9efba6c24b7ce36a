/*
 * Measures named jobs: start records a Job with its wall-clock start time and opens an analytics
 * trace of the same name, and end stamps the end time, closes that trace and posts a
 * LoadingStageFirebaseEvent carrying the name to the gdx thread. Jobs sit in a name-keyed map, so
 * end needs an earlier start with the same name, and a repeated start replaces the earlier job.
 */
package com.dralevia.sandship.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.events.loading.LoadingStageFirebaseEvent;

public class TimerTool {

    public static class Job {
        long startMs;
        long endMs;

        private String name;

        public Job (String name) {
            this.name = name;
            startMs = System.currentTimeMillis();
        }

        @Override
        public String toString () {
            return "Job{" +
                    "name='" + name + '\'' +
                    "duration=" + (endMs-startMs) +
                    '}';
        }
    }



    static TimerTool instance;
    public static TimerTool Instance () {
        if (instance == null) {
            instance = new TimerTool();
        }
        return instance;
    }

    private ObjectMap<String, Job> jobs = new ObjectMap<>();

    public void start (final String jobName) {
        jobs.put(jobName, new Job(jobName));
        Sandship.API().Platform().Analytics().startTrace(jobName);
    }

    public void end (final String jobName) {
        // Without an earlier start for this name, get returns null and this line throws.
        jobs.get(jobName).endMs = System.currentTimeMillis();
        Sandship.API().Platform().Analytics().stopTrace(jobName);


        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run () {
                LoadingStageFirebaseEvent firebaseEvent = Sandship.API().Events().obtainFreeEvent(LoadingStageFirebaseEvent.class);
                firebaseEvent.setLoadingState(jobName);
                Sandship.API().Events().fireEvent(firebaseEvent);
            }
        });
    }
}
