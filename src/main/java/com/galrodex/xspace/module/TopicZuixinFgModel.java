package com.galrodex.xspace.module;

/**
 * 最新话题
 *
 */
public class TopicZuixinFgModel extends I_MutiTypesModel {
	
}
