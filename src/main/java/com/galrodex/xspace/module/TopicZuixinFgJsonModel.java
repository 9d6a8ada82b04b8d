package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 最新话题
 *
 */
public class TopicZuixinFgJsonModel implements Serializable {
	
}
