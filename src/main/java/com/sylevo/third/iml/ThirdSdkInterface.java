/*
 * Combines the payment and user plugin contracts and adds SDK initialisation.
 */
package com.sylevo.third.iml;

public interface ThirdSdkInterface extends PayInterface , UserInterface {
    public void initSdk();
}
