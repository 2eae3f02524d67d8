/*
 * Groups UI elements into an insertion-ordered map from Location to lists of elements. It can then
 * add elements to that map or remove them in place, and pull the non-null views out of an element
 * list. The add and remove methods change the caller's map directly and never drop keys whose
 * lists become empty. A null or empty element list means nothing to do.
 */
package com.hihonor.camera2.api.uicontroller;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * List of UiElements
 */
public class UiControllerUtil {
    private static final int DEFAULT_MAP_SIZE = 10;
    private static final int DEFAULT_LIST_SIZE = 10;

    private UiControllerUtil() {

    }

    /**
     * uiElementListToMap
     *
     * @param uiElements Param
     * @return Map
     */
    public static Map<Location, List<UiElement>> uiElementListToMap(List<UiElement> uiElements) {
        // LinkedHashMap keeps locations in first-seen order: elements at EFFECT_BAR, TAB_BAR,
        // EFFECT_BAR give keys EFFECT_BAR then TAB_BAR, with two elements under EFFECT_BAR.
        Map<Location, List<UiElement>> groups = new LinkedHashMap<>(DEFAULT_MAP_SIZE);

        if (uiElements == null || uiElements.isEmpty()) {
            return groups;
        }

        for (UiElement uiElement : uiElements) {
            // A null location is stored as an ordinary key, because HashMap-based maps accept one
            // null key.
            List<UiElement> group = groups.get(uiElement.getLocation());
            if (group == null) {
                group = new LinkedList<>();
                groups.put(uiElement.getLocation(), group);
            }
            group.add(uiElement);
        }

        return groups;
    }

    /**
     * addUiElementListToMap
     *
     * @param groups     Param
     * @param uiElements Param
     */
    public static void addUiElementListToMap(@NonNull Map<Location, List<UiElement>> groups,
            List<UiElement> uiElements) {

        if (uiElements == null || uiElements.isEmpty()) {
            return;
        }

        for (UiElement uiElement : uiElements) {
            List<UiElement> group = groups.get(uiElement.getLocation());
            if (group == null) {
                group = new LinkedList<>();
                groups.put(uiElement.getLocation(), group);
            }
            group.add(uiElement);
        }
    }

    /**
     * removeUiElementListFromMap
     *
     * @param groups     Param
     * @param uiElements Param
     */
    public static void removeUiElementListFromMap(@NonNull Map<Location, List<UiElement>> groups,
            List<UiElement> uiElements) {
        if (uiElements == null || uiElements.isEmpty()) {
            return;
        }

        for (UiElement uiElement : uiElements) {
            List<UiElement> group = groups.get(uiElement.getLocation());
            if (group == null) {
                continue;
            }

            // Removal by equals comes first; if that finds nothing, the fallback removes the first
            // element at that location that shares the same non-null View instance.
            if (!group.remove(uiElement)) {
                // Fall back to matching by the shared view instance.
                for (UiElement element : group) {
                    if (element.getView() != null && uiElement.getView() != null
                            && element.getView() == uiElement.getView()) {
                        group.remove(element);
                        // The break ends the for-each right after the removal, so the changed list
                        // is not iterated again.
                        break;
                    }
                }
            }
        }
    }

    /**
     * getViewsFromUiElements
     *
     * @param uiElements Param
     * @return list
     */
    public static List<View> getViewsFromUiElements(List<UiElement> uiElements) {
        // A new list is returned even for null or empty input, and elements whose view is null are
        // skipped, so the result can be shorter than the input.
        List<View> viewList = new ArrayList<>(DEFAULT_LIST_SIZE);
        if (uiElements == null || uiElements.isEmpty()) {
            return viewList;
        }
        for (UiElement uiElement : uiElements) {
            View view = uiElement.getView();
            if (view != null) {
                viewList.add(view);
            }
        }
        return viewList;
    }
}
