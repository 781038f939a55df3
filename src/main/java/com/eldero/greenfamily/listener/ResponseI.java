/*
 * A single callback that hands over a request's reply as a JSONObject.
 */
package com.eldero.greenfamily.listener;

import org.json.JSONObject;

/**
 * Receives the JSON reply of a request (TopLifeManager.upload2).
 */
public interface ResponseI {
	void OnSuccess(JSONObject json);
}
