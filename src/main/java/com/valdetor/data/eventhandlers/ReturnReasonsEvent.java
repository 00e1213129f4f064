/*
 * Holds the given ReturnReasonsResponse array reference in a public field without copying it.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ReturnReasonsResponse;

public class ReturnReasonsEvent {

        public ReturnReasonsResponse[] response;

        public ReturnReasonsEvent(ReturnReasonsResponse[] response) {
            this.response = response;
        }
}
