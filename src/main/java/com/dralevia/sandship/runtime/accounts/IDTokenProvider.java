package com.dralevia.sandship.runtime.accounts;

import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

/**
 *
 * Responsible for holding the firebase idToken and its current expiry status
 *
 */
public abstract class IDTokenProvider {

	private static final Logger logger = LoggerFactory.getLogger(IDTokenProvider.class);

	static {
		// log level
		logger.set(Logger.LEVEL_WARN);
	}

	// When checking an id token
	// require this time left until expiration otherwise treat it as expired
	private final long secondsForExpiryBuffer = 120;
	/**
	 * Set by refreshToken. Cleared by setIDToken or invalidate.
	 */
	private boolean requestingRefresh;

	private String idToken;

	/**
	 * Indicates when the current id token will expire
	 */
	private long unixExpiryTimeSeconds;

	public boolean isRequestingRefresh() {
		return requestingRefresh;
	}

	public boolean isTokenExpired () {
		long localUnix = System.currentTimeMillis() / 1000;
		// Treats the token as expired 120 seconds early. With expiry 1000 and now 880, 1000 >=
		// 1000 means expired; at now 879 it is not. After invalidate the expiry is 0, so the token
		// is always expired.
		boolean expired = (secondsForExpiryBuffer + localUnix) >= unixExpiryTimeSeconds;
		logger.info("Expired: " + expired + " LocalUnixExpiry: " + unixExpiryTimeSeconds + " LocalUnixTime: " + localUnix);
		return expired;
	}

	public String getIDToken () {
		// TODO: further validation
		return idToken;
	}

	public void refreshToken () {
		requestingRefresh = true;
		// The flag is set first, so an implementation that calls setIDToken synchronously clears
		// it again.
		refreshTokenImpl();
	}

	public void setIDToken(String idToken) {
		this.idToken = idToken;
		this.requestingRefresh = false;
	}

	public void setTokenExpirationSeconds(long unixExpiryTimeSeconds) {
		this.unixExpiryTimeSeconds = unixExpiryTimeSeconds;
	}


	public void invalidate () {
		idToken = null;
		unixExpiryTimeSeconds = 0;
		requestingRefresh = false;
	}

	public String getDebug () {
		return "idTokenExpirationSeconds:" + unixExpiryTimeSeconds;
	}

	public abstract void refreshTokenImpl ();
}
