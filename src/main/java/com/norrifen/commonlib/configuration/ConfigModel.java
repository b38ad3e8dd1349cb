package com.norrifen.commonlib.configuration;

/**
 * Configuration model read from the assets' conf.json; it holds the common parts of BaseConfigModel.
 */
public class ConfigModel extends BaseConfigModel {
}
