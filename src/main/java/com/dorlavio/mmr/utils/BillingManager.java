/*
 * Empty class with no members, returned by BillingProvider implementations.
 */
package com.dorlavio.mmr.utils;

public class BillingManager {
}
