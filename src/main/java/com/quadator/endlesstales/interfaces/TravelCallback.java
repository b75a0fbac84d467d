package com.quadator.endlesstales.interfaces;

public interface TravelCallback {

  /**
   * Callback for after the traveling has been finished
   * */
  void afterTravel();

}
