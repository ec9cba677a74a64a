package com.ellelin.mobile.api.helpshift.config;

/**
 * When the support screens offer to contact the support team. Read from native code by ordinal,
 * so the order is part of the format.
 */
public enum ContactUsPolicy {
    ALWAYS,
    NEVER,
    AFTER_VIEWING_FAQS,
    AFTER_MARKING_ANSWER_UNHELPFUL
}
