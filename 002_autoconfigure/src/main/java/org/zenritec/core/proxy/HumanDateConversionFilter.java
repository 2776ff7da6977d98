/*
 * Makes the application's JSON carry dates as people write them: java.util.Date and
 * LocalDateTime as "yyyy-MM-dd HH:mm:ss", LocalDate as "yyyy-MM-dd", LocalTime as "HH:mm:ss",
 * written and read in those patterns instead of timestamps or ISO strings. Spring Boot applies it
 * to the ObjectMapper it builds.
 */
package org.zenritec.core.proxy;

import java.time.format.DateTimeFormatter;

import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer;

import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.zenritec.commons.constants.Constants;

public class HumanDateConversionFilter implements Jackson2ObjectMapperBuilderCustomizer {

    @Override
    public void customize(Jackson2ObjectMapperBuilder builder) {
        DateTimeFormatter dateTime = DateTimeFormatter.ofPattern(Constants.Zodiac.DATE_TIME_PATTERN);
        DateTimeFormatter date = DateTimeFormatter.ofPattern(Constants.Zodiac.DATE_PATTERN);
        DateTimeFormatter time = DateTimeFormatter.ofPattern(Constants.Zodiac.TIME_PATTERN);
        builder.simpleDateFormat(Constants.Zodiac.DATE_TIME_PATTERN)
               .serializers(new LocalDateTimeSerializer(dateTime), new LocalDateSerializer(date), new LocalTimeSerializer(time))
               .deserializers(new LocalDateTimeDeserializer(dateTime), new LocalDateDeserializer(date), new LocalTimeDeserializer(time));
    }
}
