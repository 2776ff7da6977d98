-- A fixed-window rate limiter.
-- KEYS[1]: the counter of the window; ARGV[1]: permits a window; ARGV[2]: window in milliseconds;
-- ARGV[3]: permits asked. Returns {granted (1 or 0), permits taken in the window, window's ms left}.
local taken = tonumber(redis.call('get', KEYS[1]) or '0')
local asked = tonumber(ARGV[3])
if taken + asked > tonumber(ARGV[1]) then
    return {0, taken, redis.call('pttl', KEYS[1])}
end
taken = redis.call('incrby', KEYS[1], asked)
if taken == asked then
    redis.call('pexpire', KEYS[1], ARGV[2])
end
return {1, taken, redis.call('pttl', KEYS[1])}
