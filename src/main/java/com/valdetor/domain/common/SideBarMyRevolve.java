/*
 * Sidebar entry contract: label, category name, position and position by name.
 */
package com.valdetor.domain.common;

public interface SideBarMyRevolve {

    String displayName();

    String categoryName();

    int getPosition();

    int getPositionByName(String positionValue);
}
