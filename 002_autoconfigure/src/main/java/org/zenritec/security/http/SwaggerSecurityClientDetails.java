/*
 * The client details, described for the API document when Swagger's annotations are there.
 */
package org.zenritec.security.http;

import io.swagger.annotations.ApiModel;

import org.zenritec.security.DefaultSecurityClientDetails;

@ApiModel(description = "The details of a client: its id and its encoded secret")
public class SwaggerSecurityClientDetails extends DefaultSecurityClientDetails {
}
