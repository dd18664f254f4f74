/*
 * Breakable actor whose hit points are kept in stats[2] (current) and stats[3] (maximum), both
 * seeded from params[15], with params[3] as its state. applyHit lowers the points and picks a hit
 * state by damage band, or, at zero, enters state 6 and spawns debris actors. update sends hit
 * states 1, 3 and 5 to updateIdle, which returns the unit to a resting state when the animation
 * ends. It sends state 6 to finishBattle, which damages whatever overlaps the attack box, rolls
 * item, equipment and coin drops, and finally sets flag 8192.
 */
package game;

public final class SpawnerUnit extends Actor
{

    /**
     * Animation index per state, the same number for states 0 to 6; states 7 and above are past
     * the table and keep the current animation.
     */
    private static short stateAnims[][] = {
        {
            0
        }, {
            1
        }, {
            2
        }, {
            3
        }, {
            4
        }, {
            5
        }, {
            6
        }
    };

    public SpawnerUnit()
    {
    }

    @Override
    public final void init()
    {
        stats = new short[14];
        stats[2] = params[15];
        stats[3] = params[15];
        // The initial state comes from params[7].
        setState(params[7]);
    }

    @Override
    public final boolean update()
    {
        if(isFrozen())
        {
            return false;
        }
        // States 0, 2, 4 and 7 are resting and need no per-frame work; update returns false in
        // every case.
        switch(params[3])
        {
        case 0:
        case 2:
        case 7:
        default:
            break;

        case 1:
        case 3:
        case 5:
            updateIdle();
            break;

        case 6:
            finishBattle();
            break;
        }
        return false;
    }

    @Override
    public final byte[][] getAnimData()
    {
        return null;
    }

    @Override
    public final void applyStateAnim()
    {
        if(params[3] < stateAnims.length)
            setAnim(stateAnims[params[3]][0]);
    }

    @Override
    public final void setVariant(short index)
    {
        params[15] = index;
        applyStateAnim();
    }

    @Override
    public final boolean canAct()
    {
        // States 6 and 8 mark a broken unit, and flag 8192 marks one that finishBattle has
        // retired.
        return params[3] != 6 && params[3] != 8 && !hasFlag(8192);
    }

    @Override
    public final void onReset()
    {
    }

    @Override
    public final void finishBattle()
    {
        // While the special is usable and a target exists, the attack box hits the player for 100
        // extra damage and every overlapping Enemy or SpawnerUnit for 200. Each one is first
        // turned to face this unit by comparing x positions.
        if(canUseSpecial() && hasTarget())
        {
            short attackBox[] = getAttackBox();
            if(CGame.player != null && !CGame.player.hasFlag(8192) && CGame.player.canAct() && isTargetable(CGame.player) && GameMath.overlaps(attackBox, CGame.player.getCollisionGroup()))
            {
                CGame.player.facing = getFacing((int)CGame.player.params[8], (int)params[8]);
                // The player's and enemies' reaction states are the facing value offset by 23 and
                // 13 respectively; other SpawnerUnits only take the hit, and their own applyHit
                // picks their state.
                CGame.player.setState((short)(getFacing() + 23));
                CGame.player.applyHit(this, 100);
            }
            for(int i = 0; i < CGame.activeActorCount; i++)
            {
                Actor s = CGame.getActor(CGame.actorIds[i]);
                if(s == null || s.hasFlag(8192) || !s.canAct() || !isTargetable(s) || !GameMath.overlaps(attackBox, s.getCollisionGroup()))
                    continue;
                if(s instanceof Enemy)
                {
                    s.facing = getFacing((int)s.params[8], (int)params[8]);
                    s.setState((short)(getFacing() + 13));
                    s.applyHit(this, 200);
                }
                if(s instanceof SpawnerUnit)
                {
                    s.facing = getFacing((int)s.params[8], (int)params[8]);
                    s.applyHit(this, 200);
                }
            }

        }
        // Once the state's animation ends, the player's kill count goes up; drops are rolled only
        // if the points are actually exhausted.
        if(isFinished())
        {
            GameUnit player = CGame.player;
            player.killCount++;
            if(stats[2] <= 0)
            {
                // Half of party member 0's stats[32] is added to every drop chance: with stats[32]
                // of 20 and params[18] of 15, GameMath.chance receives 25.
                int v = CGame.party[0].stats[32];
                v >>= 1;
                if(GameMath.chance(params[18] + v))
                {
                    // Each drop clones the Sprite2 template. params 17/18 and 21/22 give two
                    // equipment drops (stats[14] 2) placed 3 pixels lower, and params 19/20 give
                    // an item drop (stats[14] 1); an id of -1 adds nothing.
                    Actor template = CGame.getActor(Sprite2.dropTemplateId);
                    if(template instanceof Sprite2)
                    {
                        Sprite2 s = (Sprite2)CGame.cloneActor(template, false);
                        if(s != null && params[17] != -1)
                        {
                            s.setPosition(params[8], (short)(params[9] + 3));
                            s.params[7] = SkillTable.equipDrops[params[17]][0];
                            s.stats[14] = 2;
                            s.stats[15] = params[17];
                            ActorList.activeActors.addElement(s);
                        }
                    }
                }
                if(GameMath.chance(params[22] + v))
                {
                    Actor template = CGame.getActor(Sprite2.dropTemplateId);
                    if(template instanceof Sprite2)
                    {
                        Sprite2 s = (Sprite2)CGame.cloneActor(template, false);
                        if(s != null && params[21] != -1)
                        {
                            s.setPosition(params[8], (short)(params[9] + 3));
                            s.params[7] = SkillTable.equipDrops[params[21]][0];
                            s.stats[14] = 2;
                            s.stats[15] = params[21];
                            ActorList.activeActors.addElement(s);
                        }
                    }
                }
                if(params[19] != -1 && GameMath.chance(params[20] + v))
                {
                    Actor template = CGame.getActor(Sprite2.dropTemplateId);
                    if(template instanceof Sprite2)
                    {
                        Sprite2 s = (Sprite2)CGame.cloneActor(template, false);
                        if(s != null)
                        {
                            s.setPosition(params[8], params[9]);
                            s.params[7] = SkillTable.itemDrops[params[19]][0];
                            s.stats[14] = 1;
                            s.stats[15] = params[19];
                            ActorList.activeActors.addElement(s);
                        }
                    }
                }
                // When the params[26] roll succeeds, params[25] coins are cloned from the bouncer
                // template, all at this unit's position.
                if(params[25] != 0 && GameMath.chance(params[26] + v))
                {
                    for(int i = 0; i < params[25]; i++)
                    {
                        Actor template = CGame.getActor(Sprite2.bouncerTemplateId);
                        if(template instanceof BouncingUnit)
                        {
                            BouncingUnit coin = (BouncingUnit)CGame.cloneActor(template, false);
                            if(coin != null)
                            {
                                coin.setPosition(params[8], params[9]);
                                ActorList.activeActors.addElement(coin);
                            }
                        }
                    }

                }
            }
        }
        if(isFinished())
        {
            // To retire the unit, flags 8 and 16 are cleared and flag 8192 is set, which makes
            // canAct false.
            clearFlag(16);
            clearFlag(8);
            setFlag(8192);
        }
    }

    @Override
    public final void updateIdle()
    {
        if(isFinished())
        {
            // No points left leads to state 8. Otherwise the unit returns to a resting state by
            // damage band: ((max - current) * 3 / max) * 2, which gives 0, 2 or 4. With max 90 and
            // current 40, 150 / 90 = 1 gives state 2. stats[3] must be non-zero.
            if(stats[2] <= 0)
                setState((short)8);
            else
                setState((short)(((stats[3] - stats[2]) * 3 / stats[3] << 1) + 0));
        }
    }

    @Override
    public final boolean applyHit(Actor source, int damage)
    {
        // Broken units ignore hits and return false.
        if(params[3] == 6 || params[3] == 8)
        {
            return false;
        } else
        {
            // The amount passed on is the negated sum of the source's attack and the extra damage.
            takeDamage(-(source.getAttack() + damage));
            if(stats[2] <= 0)
            {
                setState((short)6);
                // params[16], set by saveSpawnIndex, picks the debris set.
                short index = params[16];
                short groupList[][] = FlyerData.effects[index];
                // spawn the debris pieces of every group; stop entirely once no actor slot is free
                spawnLoop:
                for(int i = 0; i < groupList.length; i++)
                {
                    short group = groupList[i][0];
                    short parts[][] = FlyerData.spriteFrames[group];
                    int j = 0;
                    do
                    {
                        if(j >= parts.length)
                            break;
                        short part[] = parts[j];
                        short spawnData[] = new short[15];
                        // Each piece becomes an actor of type 13, with params[2] copied into slot
                        // 2 and the part's values 1 and 2 copied into slots 6 and 7. It is placed
                        // at the part's offset (part[9], part[10]) from this unit.
                        spawnData[0] = 13;
                        spawnData[2] = params[2];
                        spawnData[5] = -1;
                        spawnData[6] = part[1];
                        spawnData[7] = part[2];
                        spawnData[8] = (short)(part[9] + params[8]);
                        spawnData[9] = (short)(part[10] + params[9]);
                        Actor spawned = CGame.createActor(spawnData, true);
                        if(spawned == null)
                            break spawnLoop;
                        spawned.init();
                        spawned.setFlag(16);
                        spawned.setFlag(8);
                        // Velocity comes from the part's magnitude part[5] and its angle part[4]
                        // in degrees, scaled to 256 steps per turn (90 becomes 64); the y
                        // component is then negated.
                        spawned.stats[21] = (short)GameMath.polarX(part[5], (part[4] << 8) / 360);
                        spawned.stats[22] = (short)GameMath.polarY(part[5], (part[4] << 8) / 360);
                        spawned.stats[22] = (short)-spawned.stats[22];
                        spawned.stats[23] = part[7];
                        spawned.stats[24] = part[8];
                        spawned.stats[25] = params[1];
                        spawned.stats[26] = group;
                        spawned.stats[27] = part[6];
                        spawned.stats[28] = part[11];
                        j++;
                        j = (byte)j;
                    } while(true);
                }

            } else
            {
                // While points remain, the hit state is the band's resting state plus 1, so 1, 3
                // or 5, which update later hands to updateIdle.
                setState((short)(((stats[3] - stats[2]) * 3 / stats[3] << 1) + 1));
            }
            return true;
        }
    }

    @Override
    public final void saveSpawnIndex()
    {
        // Stores the spawn index that applyHit later reads from params[16] to choose the debris
        // set.
        params[16] = spawnIndex;
    }
}
