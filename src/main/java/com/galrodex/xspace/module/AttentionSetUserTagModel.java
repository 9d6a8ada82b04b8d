package com.galrodex.xspace.module;

/**
 * 设置用户标签
 *
 */
public class AttentionSetUserTagModel extends I_MutiTypesModel {

}
