package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 用户信息
 *
 */
public class UserJsonModel implements Serializable {

}
