/*
 * Declares an empty model class with no fields or methods.
 */
package com.eldero.greenfamily.logic.model;

public class TopicModle {
}
