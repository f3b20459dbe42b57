/*
 * Pairs a numeric response code with the parsed login response.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import jp.co.solnevan.hotpeppertablet.response.LoginResponse;

/**
 * ログイン応答
 *
 */
public final class LoginDto {
    public int responseCode;

    public LoginResponse result;
}
