/*
 * Wraps one EmailPreferencesResponse in a public, reassignable field, stored as passed to its only
 * constructor.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.EmailPreferencesResponse;

public class EmailPreferencesEvent {

    public EmailPreferencesResponse emailPreferencesResponse;

    public EmailPreferencesEvent(EmailPreferencesResponse emailPreferencesResponse) {
        this.emailPreferencesResponse = emailPreferencesResponse;
    }
}
