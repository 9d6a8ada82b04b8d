package com.galrodex.xspace.module;

/**
 * 添加用户标签
 *
 */
public class AttentionAddUserTagModel extends I_MutiTypesModel {

}
