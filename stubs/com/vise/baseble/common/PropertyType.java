// Stand-in for com.vise.baseble.common.PropertyType of the ViseBle library (not served): the kind of
// GATT channel bound.
package com.vise.baseble.common;

public enum PropertyType {
    PROPERTY_NOTIFY, PROPERTY_WRITE
}
