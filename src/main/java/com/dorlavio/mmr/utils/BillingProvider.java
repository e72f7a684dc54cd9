/*
 * Lets an implementing class hand callers a BillingManager instance.
 */
package com.dorlavio.mmr.utils;

public interface BillingProvider {
    BillingManager getBillingManager();
}
