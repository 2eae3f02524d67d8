/*
 * Declares an empty class with no fields or methods.
 */
package com.hihonor.camera2.ui.gallery.viewmodel;

public class ViewModel {

}
