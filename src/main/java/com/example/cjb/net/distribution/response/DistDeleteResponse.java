/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.example.cjb.net.distribution.response;

import java.io.Serializable;

public class DistDeleteResponse implements Serializable {
}
