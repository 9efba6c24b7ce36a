/*
 * Exposes one weather controller and one planet controller built together, with the planet
 * controller holding a reference to the weather controller it reads lighting packs from.
 */
package com.dralevia.sandship.game.environment;

import com.dralevia.sandship.runtime.controllers.environment.IPlanetController;
import com.dralevia.sandship.runtime.controllers.environment.IWeatherController;
import com.dralevia.sandship.runtime.events.ParentEventListener;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

/**
 * The environment controller which handles weather and planet related stuff
 */
public class EnvironmentController extends ParentEventListener {

	private static final Logger logger = LoggerFactory.getLogger(EnvironmentController.class);

	private IWeatherController weatherController = new WeatherController();
	/**
	 * Field initializers run in declaration order, so the weather controller exists here, and the
	 * cast holds because it was created as a WeatherController.
	 */
	private IPlanetController planetController = new PlanetController((WeatherController) weatherController);

	public IWeatherController Weather() {
		return weatherController;
	}

	public IPlanetController Planet() {
		return planetController;
	}


}
