/*
 * Three site kinds. LoginActivity passes JIUYUAN when it asks whether a password change is
 * required.
 */
package com.alnotix.android.common.model;

public enum Site {
    CAR,
    JIUYUAN,
    DAJIAN
}
