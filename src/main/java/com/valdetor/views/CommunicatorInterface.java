/*
 * A single callback asking an implementer to register its presenter.
 */
package com.valdetor.views;

/**
 * Communicator interface
 */
public interface CommunicatorInterface {

    void registerPresenter();
}
