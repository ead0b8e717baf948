/*
 * Kinds of role report; NB sends the constant's name as the type field.
 */
package com.belsano.helper;

public enum NBServerRoleSubmitTypes {
    ENTER_GAME,
    ROLE_LEVELUP
}
